/*
 * Runs as one Robolectric test in a fixed order: wait for both fetch futures, drain the main
 * looper, print, press the letters, drain again, print, advance the clock, render. mostra keeps a
 * running count of dialogs, so each call prints only the alerts shown since the previous call.
 */
package br.com.ixvatra.jogodaforca;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, outside the normal test run: builds MainActivity in Robolectric as Android would,
 * waits for its server fetches, presses the letters given in -Dletras, prints what the screen,
 * dialogs, toasts and notifications show, and saves the screen as target/tela.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JogoLauncher {

    /**
     * Index into the shown-dialog list up to which dialogs are already printed; mostra moves it to
     * the end of the list after each call.
     */
    private int dialogosVistos;

    @Test
    public void inicia() throws Exception {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // get with a timeout blocks until each fetch has finished, so the first print reflects the
        // server's answers; it throws if 30 s pass first.
        act.buscaMens.get(30, TimeUnit.SECONDS);
        act.buscaTab.get(30, TimeUnit.SECONDS);
        // Results posted back to the main thread run only once the paused Robolectric looper is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        mostra(act);
        // Only the latest toast is printed, so earlier toasts in the run are not shown.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Aviso:   " + ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            System.out.println("Notificação: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));

        // Letters come from the letras property and default to none; Tela skips any key that no
        // longer takes clicks.
        Tela.aperta(act, System.getProperty("letras", ""));
        shadowOf(Looper.getMainLooper()).idle();
        mostra(act);

        // Advancing the clock one second lets work posted with a delay of up to a second run
        // before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View tela = act.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, fixed by the screen qualifier; native
        // graphics mode makes draw produce real pixels.
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream saida = new FileOutputStream("target/tela.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Tela salva em target/tela.png");
    }

    private void mostra(MainActivity act) {
        System.out.println("Dica:    " + ((TextView) act.findViewById(R.id.txtDica)).getText());
        System.out.println("Palavra: " + ((TextView) act.findViewById(R.id.txtPalavra)).getText());
        // subList from dialogosVistos to the current size picks out the newly shown dialogs; plain
        // dialogs in that range are skipped but still counted.
        for (Dialog dialogo : ShadowDialog.getShownDialogs().subList(dialogosVistos, ShadowDialog.getShownDialogs().size())) {
            if (dialogo instanceof AlertDialog)
                System.out.println("Diálogo: " + shadowOf((AlertDialog) dialogo).getTitle() + " | " + shadowOf((AlertDialog) dialogo).getMessage());
        }
        dialogosVistos = ShadowDialog.getShownDialogs().size();
    }

}
