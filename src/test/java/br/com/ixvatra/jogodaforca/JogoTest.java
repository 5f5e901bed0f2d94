/*
 * Drives MainActivity under Robolectric with a pt-rBR locale. It checks the first screen and the
 * letter keys, the win and loss alerts with their sounds and score counters, the word draw across
 * new games, the share menu and the exit confirmation. Helpers read a TextView, read the resource
 * a gallows drawable was created from, and drain the looper before reading the latest alert. Some
 * tests seed or trim the local dbForca database before the activity opens, to make the drawn word
 * predictable.
 */
package br.com.ixvatra.jogodaforca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "pt-rBR")
public class JogoTest {

    /**
     * setup runs the activity through create, start and resume and makes it visible, so a word is
     * already drawn when this returns.
     */
    private MainActivity abre() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String texto(MainActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * fundo true reads the ImageView background, which holds the gallows stage; false reads its
     * drawable, which holds the overlay, either empty or the December hat.
     */
    private static int imagem(MainActivity act, boolean fundo) {
        ImageView img = act.findViewById(R.id.imgForca);
        return shadowOf(fundo ? img.getBackground() : img.getDrawable()).getCreatedFromResId();
    }

    /**
     * Draining first lets a dialog posted to the main looper be shown before the latest alert is
     * read.
     */
    private static AlertDialog ultimoAlerta() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void abreComPalavraDoBancoNoIdiomaDoAparelho() {
        MainActivity act = abre();

        // Either hint can come up because the word is drawn at random; the blank pattern needs at
        // least two letters.
        assertTrue(Arrays.asList("Dica: animal", "Dica: comida").contains(texto(act, R.id.txtDica)));
        assertTrue(texto(act, R.id.txtPalavra).matches("_( _)+"));
        assertEquals(R.drawable.forca_p, imagem(act, true));
        assertEquals(R.drawable.vazio_p, imagem(act, false));
        assertEquals(R.drawable.fundo_ceu_p, shadowOf(act.findViewById(R.id.fundo_forca).getBackground()).getCreatedFromResId());
        // After setup the banner container holds exactly one child view.
        assertEquals(1, ((LinearLayout) act.findViewById(R.id.adView)).getChildCount());
        // Each key cmdA to cmdZ, found by name through getIdentifier, starts clickable and shows
        // the active text colour.
        for (char c = 'A'; c <= 'Z'; c++) {
            Button botao = act.findViewById(act.getResources().getIdentifier("cmd" + c, "id", act.getPackageName()));
            assertTrue(botao.isClickable());
            assertEquals(act.getColor(R.color.texto_botao_ativo), botao.getCurrentTextColor());
        }
    }

    @Test
    public void abreSobreBancoDaVersao1() {
        // Builds a version-1 schema by hand before the first open, so the activity has to start
        // from that older database and still show a playable word.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("dbForca", 0, null);
        db.execSQL("CREATE TABLE tbControle(idIdio TEXT, loteAtu INT, dataBD TEXT);");
        db.execSQL("CREATE TABLE tbDica(lote INT, idIdio TEXT, idDica INT, descDica TEXT);");
        db.execSQL("CREATE TABLE tbPalavra(lote INT, idIdio TEXT, idDica INT, descPal TEXT);");
        db.setVersion(1);
        db.close();
        assertTrue(texto(abre(), R.id.txtPalavra).matches("_( _)+"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "pt-rBR-large")
    public void telaGrandeUsaAsImagensG() {
        MainActivity act = abre();
        assertEquals(R.drawable.forca_g, imagem(act, true));
        assertEquals(R.drawable.fundo_ceu_g, shadowOf(act.findViewById(R.id.fundo_forca).getBackground()).getCreatedFromResId());
        Tela.aperta(act, "K");
        assertEquals(R.drawable.cabeca_g, imagem(act, true));
    }

    @Test
    public void letrasLevamAVitoriaEADerrota() {
        // Deleting every word but FEIJÃO makes the draw certain, so the effect of each letter can
        // be asserted exactly.
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.delete("tbPalavra", "descPal <> ?", new String[] {"FEIJÃO"});
        db.close();
        MainActivity act = abre();
        SoundPool sons = ReflectionHelpers.getField(act, "soundPool");

        // K misses and A hits: the plain A key reveals the accented Ã. One miss draws the head,
        // and both the miss sound and the hit sound play.
        Tela.aperta(act, "KA");
        assertEquals("_ _ _ _ Ã _", texto(act, R.id.txtPalavra));
        assertEquals(R.drawable.cabeca_p, imagem(act, true));
        // The overlay depends on the current month, so the expected drawable is picked in the same
        // way.
        boolean dezembro = Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER;
        assertEquals(dezembro ? R.drawable.touca_noel_p : R.drawable.vazio_p, imagem(act, false));
        // A pressed key stops taking clicks and turns grey, which is why Tela skips it on later
        // presses.
        assertFalse(act.findViewById(R.id.cmdK).isClickable());
        assertEquals(act.getColor(R.color.texto_botao_inativo), ((Button) act.findViewById(R.id.cmdK)).getCurrentTextColor());
        assertTrue(shadowOf(sons).wasResourcePlayed(R.raw.erro));
        assertTrue(shadowOf(sons).wasResourcePlayed(R.raw.acerto));

        // The remaining letters complete FEIJÃO. This opens the win alert, plays the win sound and
        // adds one PT win in Config.
        Tela.aperta(act, "FEIJO");
        assertEquals("F E I J Ã O", texto(act, R.id.txtPalavra));
        AlertDialog fim = ultimoAlerta();
        assertEquals(act.getString(R.string.mens_acertou), shadowOf(fim).getMessage());
        assertTrue(shadowOf(sons).wasResourcePlayed(R.raw.ganhou));
        Config cfg = new Config(act);
        assertEquals(1, cfg.getVitoria("PT"));
        // After the game ends, pressing M leaves the key clickable, so no further guess is taken.
        Tela.aperta(act, "M");
        assertTrue(act.findViewById(R.id.cmdM).isClickable());

        // The end alert's negative button starts a new game, with six blanks for the only word
        // left, the empty gallows and re-enabled keys.
        fim.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("_ _ _ _ _ _", texto(act, R.id.txtPalavra));
        assertEquals(R.drawable.forca_p, imagem(act, true));
        assertTrue(act.findViewById(R.id.cmdK).isClickable());

        // None of K, M, N, Q, U or W is in FEIJÃO. Six misses reach the last stage, perna2, and
        // the loss message names the word; the earlier win count stays at 1.
        Tela.aperta(act, "KMNQUW");
        assertEquals(act.getString(R.string.mens_perdeu, "FEIJÃO"), shadowOf(ultimoAlerta()).getMessage());
        assertEquals(R.drawable.perna2_p, imagem(act, true));
        assertTrue(shadowOf(sons).wasResourcePlayed(R.raw.perdeu));
        assertEquals(1, cfg.getDerrota("PT"));
        assertEquals(1, cfg.getVitoria("PT"));
    }

    @Test
    public void novoJogoSorteiaSemRepetirEMostraAnuncio() {
        MainActivity act = abre();
        // Each loss message contains the word, so the set of messages counts distinct words; nine
        // distinct words in nine games means no word repeated.
        Set<String> palavras = new HashSet<>();
        List<Integer> anuncios = new ArrayList<>();
        for (int jogo = 1; jogo <= 9; jogo++) {
            Tela.aperta(act, "KMNQUW");
            AlertDialog fim = ultimoAlerta();
            palavras.add(shadowOf(fim).getMessage().toString());
            fim.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A dialog still showing after the new game that is not an AlertDialog is counted as
            // an ad. It is dismissed so it is not counted again in the next round.
            Dialog anuncio = ShadowDialog.getLatestDialog();
            if (!(anuncio instanceof AlertDialog) && anuncio.isShowing()) {
                anuncios.add(jogo);
                anuncio.dismiss();
            }
        }
        assertEquals(9, palavras.size());
        // Ads are expected after games 1, 5 and 9: the first game and then every fourth one.
        assertEquals(Arrays.asList(1, 5, 9), anuncios);
    }

    @Test
    public void menuCompartilhaOLinkDaLoja() {
        MainActivity act = abre();
        RoboMenu menu = new RoboMenu(act);
        act.onCreateOptionsMenu(menu);
        // The options menu holds four entries.
        assertEquals(4, menu.size());
        act.onOptionsItemSelected(menu.findItem(R.id.menu_compartilhar));
        Intent envio = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
        // Only the end of the shared text is checked: the store query that carries the app's
        // package id.
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=br.com.ixvatra.jogodaforca"));
    }

    @Test
    public void voltarPedeConfirmacaoECancelarFica() {
        MainActivity act = abre();
        Tela.aperta(act, "K");
        String palavra = texto(act, R.id.txtPalavra);
        // Back during a game asks for confirmation. Cancelling must close the dialog and keep the
        // activity, the word and the head drawn by the K miss.
        act.onBackPressed();
        AlertDialog saida = ultimoAlerta();
        assertEquals(act.getString(R.string.confirma_saida), shadowOf(saida).getMessage());
        saida.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saida.isShowing());
        assertFalse(act.isFinishing());
        assertEquals(palavra, texto(act, R.id.txtPalavra));
        assertEquals(R.drawable.cabeca_p, imagem(act, true));
    }

}
