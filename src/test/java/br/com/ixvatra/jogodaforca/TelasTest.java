/*
 * Opens each secondary screen the way the menu does. abrePeloMenu selects the item, takes the
 * intent MainActivity started, checks its target class, builds that activity from the intent and
 * checks its banner. The configuration tests then hand a result back with receiveResult to see how
 * MainActivity reacts to result code 0 and to result code 1. The other tests check the score
 * screen against the Config counters, and the about text.
 */
package br.com.ixvatra.jogodaforca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TelasTest {

    private static <T extends Activity> T abrePeloMenu(MainActivity act, int item, Class<T> tela) {
        act.onOptionsItemSelected(new RoboMenuItem(item));
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        T aberta = Robolectric.buildActivity(tela, intent).setup().get();
        assertEquals(1, ((LinearLayout) aberta.findViewById(R.id.adView)).getChildCount());
        return aberta;
    }

    private static String texto(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * The resource the sound icon's drawable was created from tells the sound-on picture from the
     * sound-off one.
     */
    private static int imgSom(Activity act) {
        return shadowOf(((ImageView) act.findViewById(R.id.imgSom)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void configuracaoSemIdiomaSoReleOSom() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        String dica = texto(act, R.id.txtDica);
        ConfiguracaoActivity cfgAct = abrePeloMenu(act, R.id.menu_configuracao, ConfiguracaoActivity.class);
        // The for-result request is kept for its intent, which is needed to deliver the result
        // later, and for its request code.
        ShadowActivity.IntentForResult pedido = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(1, pedido.requestCode);

        CheckBox chkSom = cfgAct.findViewById(R.id.chkSom);
        assertTrue(chkSom.isChecked());
        assertEquals(R.drawable.com_som, imgSom(cfgAct));
        // Under the default locale the English option starts selected and sound is on.
        assertTrue(((RadioButton) cfgAct.findViewById(R.id.optEN)).isChecked());
        chkSom.performClick();
        assertEquals(R.drawable.sem_som, imgSom(cfgAct));
        assertFalse(new Config(cfgAct).getSomHab());
        // Leaving with only the sound changed returns result code 0.
        cfgAct.onBackPressed();
        assertEquals(0, shadowOf(cfgAct).getResultCode());

        // A letter pressed before the result arrives must survive it: result 0 keeps the same
        // activity, the same game and the same hint.
        Tela.aperta(act, "A");
        shadowOf(act).receiveResult(pedido.intent, 0, null);
        assertFalse(act.isFinishing());
        assertFalse(act.findViewById(R.id.cmdA).isClickable());
        SoundPool sons = ReflectionHelpers.getField(act, "soundPool");
        // Clears the record of played sounds, then presses six more letters to show that neither
        // the hit sound nor the miss sound plays once sound is off.
        shadowOf(sons).clearPlayed();
        Tela.aperta(act, "BCDEFG");
        assertFalse(shadowOf(sons).wasResourcePlayed(R.raw.acerto));
        assertFalse(shadowOf(sons).wasResourcePlayed(R.raw.erro));
        assertEquals("EN", new Config(act).getIdioma());
        assertEquals(dica, texto(act, R.id.txtDica));
    }

    @Test
    public void configuracaoComIdiomaReiniciaNoIdioma() {
        ActivityController<MainActivity> controle = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = controle.get();
        ConfiguracaoActivity cfgAct = abrePeloMenu(act, R.id.menu_configuracao, ConfiguracaoActivity.class);
        ShadowActivity.IntentForResult pedido = shadowOf(act).getNextStartedActivityForResult();

        // Choosing French stores FR at once, and going back then returns result code 1.
        cfgAct.findViewById(R.id.optFR).performClick();
        assertEquals("FR", new Config(cfgAct).getIdioma());
        cfgAct.onBackPressed();
        assertEquals(1, shadowOf(cfgAct).getResultCode());

        // Result 1 makes MainActivity recreate itself. After the looper drains, the controller
        // holds a new instance whose hints are French.
        shadowOf(act).receiveResult(pedido.intent, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity nova = controle.get();
        assertNotSame(act, nova);
        assertTrue(Arrays.asList("Dica: animaux", "Dica: nourriture").contains(texto(nova, R.id.txtDica)));
        // assertSame holds because both sides are the same interned Ok literal; the table fetch in
        // the new instance is no longer pending.
        assertSame("Ok", ((Apl) nova.getApplication()).getGlobal("BuscaTabela"));
        assertTrue(nova.buscaTab.getStatus() != AsyncTask.Status.PENDING);
    }

    @Test
    public void estatisticaMostraEZeraOsPlacares() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        Config cfg = new Config(act);
        // Records two PT wins, one ES loss and one FR win; EN stays at zero, which the screen
        // shows as 0.
        cfg.incVitoria("PT");
        cfg.incVitoria("PT");
        cfg.incDerrota("ES");
        cfg.incVitoria("FR");
        EstatisticaActivity est = abrePeloMenu(act, R.id.menu_estatistica, EstatisticaActivity.class);

        assertEquals("2", texto(est, R.id.txtVitoriaPT));
        assertEquals("0", texto(est, R.id.txtVitoriaEN));
        assertEquals("1", texto(est, R.id.txtDerrotaES));
        assertEquals("1", texto(est, R.id.txtVitoriaFR));
        assertEquals("0", texto(est, R.id.txtDerrotaFR));

        // selReset must zero both counters for all four languages, both on screen and in Config.
        est.selReset(null);
        for (int id : new int[] {R.id.txtVitoriaPT, R.id.txtDerrotaES, R.id.txtVitoriaFR})
            assertEquals("0", texto(est, id));
        for (String idioma : new String[] {"PT", "EN", "ES", "FR"})
            assertEquals(0, cfg.getVitoria(idioma) + cfg.getDerrota(idioma));
    }

    @Test
    public void sobreMostraNomeEVersao() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        SobreActivity sobre = abrePeloMenu(act, R.id.menu_sobre, SobreActivity.class);
        // Expects the app name, a newline, then the versao label and the version name.
        assertEquals("Jogo da Forca\nVersão 1.0", texto(sobre, R.id.txtSobre));
    }

}
