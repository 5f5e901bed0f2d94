/*
 * Each test starts a fresh local HTTP server on a free port and points the JVM's http proxy at it.
 * The server answers a request path from the in-memory arquivos map and gives 404 when the path is
 * absent, so a test can swap or remove a response before opening the activity. abre waits for both
 * fetches and drains the looper; consulta reads the database through DbHelper to check what the
 * update wrote. The proxy properties are set before each test and cleared after it, so they do not
 * leak into later tests in the same JVM.
 */
package br.com.ixvatra.jogodaforca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Word-table update and server messages against a server on 127.0.0.1, reached through the JVM's
 * proxy settings; it serves the example files of stubs/servidor/arquivos by path.
 */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {

    /**
     * Request paths that key the map; files with the same names are read from the example folder
     * at startup.
     */
    private static final String TABELA = "/xml-tbforca-en";
    private static final String MENSAGENS = "/xml-msg-apl-android-jogodaforca";

    /**
     * The handler looks up this map on every request, so changing an entry changes what the server
     * answers from then on.
     */
    private final Map<String, String> arquivos = new HashMap<>();
    private HttpServer servidor;

    @Before
    public void iniciaServidor() throws Exception {
        for (String nome : new String[] {TABELA, MENSAGENS})
            arquivos.put(nome, new String(Files.readAllBytes(Paths.get("stubs/servidor/arquivos" + nome)), StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port, which is read back through getAddress for the
        // proxy setting.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", troca -> {
            String corpo = arquivos.get(troca.getRequestURI().getPath());
            // A missing entry is answered with 404 and a length of -1, which means no body;
            // writing the empty array then adds nothing.
            byte[] bytes = corpo == null ? new byte[0] : corpo.getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(corpo == null ? 404 : 200, corpo == null ? -1 : bytes.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(bytes);
            }
        });
        servidor.start();
        // Plain http requests to any host go through this proxy. The server receives the full URL
        // and answers by its path, so the app's own URLs reach it unchanged.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
    }

    @After
    public void paraServidor() {
        servidor.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private MainActivity abre() throws Exception {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 10 s for each fetch; a timeout throws and fails the test.
        act.buscaMens.get(10, TimeUnit.SECONDS);
        act.buscaTab.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static String consulta(String sql, String... args) {
        // Opens a new handle on each call and appends each row's first column with a trailing
        // semicolon: no rows give an empty string, two rows give "a;b;".
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        StringBuilder linhas = new StringBuilder();
        while (c.moveToNext()) linhas.append(c.getString(0)).append(';');
        c.close();
        db.close();
        return linhas.toString();
    }

    @Test
    public void tabelaNovaSubstituiOLoteAntigo() throws Exception {
        MainActivity act = abre();

        // After a good fetch, the EN control row holds batch 2 and the stamp from the served file,
        // and the EN words are replaced by the six served ones; the PT batch-1 words are
        // untouched.
        assertEquals("2,20261201000000;", consulta("SELECT loteAtu || ',' || dataBD FROM tbControle WHERE idIdio = ?", "EN"));
        assertEquals("BANANA;APPLE;GRAPE;GREEN;PURPLE;DARK-BLUE;", consulta("SELECT descPal FROM tbPalavra WHERE idIdio = ?", "EN"));
        assertEquals("10;", consulta("SELECT COUNT(*) FROM tbPalavra WHERE idIdio = ? AND lote = 1", "PT"));
        assertEquals(act.getString(R.string.bd_atualizado), ShadowToast.getTextOfLatestToast());

        // With the default locale the game uses EN, so the new game's hint must come from the
        // served table.
        act.selNovoJogo(null);
        String dica = ((TextView) act.findViewById(R.id.txtDica)).getText().toString();
        assertTrue(dica, dica.equals("Dica: fruit") || dica.equals("Dica: colour"));

        // A second activity started in the same application leaves both fetches PENDING, so
        // neither runs again.
        MainActivity outra = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AsyncTask.Status.PENDING, outra.buscaTab.getStatus());
        assertEquals(AsyncTask.Status.PENDING, outra.buscaMens.getStatus());

        // Each pass clears the BuscaTabela global and runs the fetch directly. After two runs of
        // the same table, batch 2 must still hold 2 hints and 6 words, with no duplicates.
        for (int vez = 0; vez < 2; vez++) {
            ((Apl) act.getApplication()).setGlobal("BuscaTabela", null);
            new BuscaTabela(act, "EN").get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // ?1 binds the one argument to both places; the join counts only the words whose hint
        // exists in the same batch and language.
        assertEquals("2;6;", consulta("SELECT COUNT(*) FROM tbDica WHERE idIdio = ?1 AND lote = 2 UNION ALL SELECT COUNT(*) FROM tbPalavra"
                + " INNER JOIN tbDica USING (lote, idIdio, idDica) WHERE idIdio = ?1", "EN"));
    }

    @Test
    public void buscaQueFalhaDeixaOBancoComoEstava() throws Exception {
        // Without the table file the server answers 404, so EN must keep batch 1 and its ten
        // words, and no toast appears.
        arquivos.remove(TABELA);
        abre();
        assertEquals("1,20000101000000;", consulta("SELECT loteAtu || ',' || dataBD FROM tbControle WHERE idIdio = ?", "EN"));
        assertEquals("10;", consulta("SELECT COUNT(*) FROM tbPalavra WHERE idIdio = ? AND lote = 1", "EN"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mensagensMostramAlertaENotificacao() throws Exception {
        MainActivity act = abre();

        // The served messages file yields an alert with a title, a text and a link button.
        // Pressing the link button starts an ACTION_VIEW intent on the link.
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Novidades", shadowOf(alerta).getTitle());
        assertEquals("Novas palavras toda semana!", shadowOf(alerta).getMessage());
        assertEquals("Ver", alerta.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(act.getString(R.string.cancel), alerta.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://www.jogo-app.example/novidades"), link.getData());

        // The same file also posts a notification on channel geral with one action; its content
        // intent carries the same link, and the channel's name comes from an app string.
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("geral", n.getChannelId());
        assertEquals("Jogo da Forca", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Venha jogar com as palavras novas.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Abrir", n.actions[0].title.toString());
        assertEquals(Uri.parse("http://www.jogo-app.example/novidades"), shadowOf(n.contentIntent).getSavedIntent().getData());
        assertEquals(act.getString(R.string.canal_notificacao), nm.getNotificationChannel("geral").getName().toString());
    }

    @Test
    public void alertaSemLinkSoTemOk() throws Exception {
        // The alert here has no link, so only an OK button shows and the negative button is GONE;
        // with no notification in the file, nothing is posted.
        arquivos.put(MENSAGENS, "<mensagens><alerta><titulo>Aviso</titulo><mensagem>Sem link</mensagem></alerta></mensagens>");
        MainActivity act = abre();

        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sem link", shadowOf(alerta).getMessage());
        assertEquals(act.getString(R.string.ok), alerta.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, alerta.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alerta.isShowing());
        assertTrue(shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void auxXmlLeOConteudoDaUrl() {
        // getUrlContent returns the body as served, and the empty string on a 404.
        assertEquals(arquivos.get(MENSAGENS), AuxXml.getUrlContent("http://www.jogo-app.example" + MENSAGENS, 5000));
        assertEquals("", AuxXml.getUrlContent("http://www.jogo-app.example/nada", 5000));
    }

}
