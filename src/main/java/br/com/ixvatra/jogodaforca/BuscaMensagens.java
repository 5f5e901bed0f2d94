/*
 * Downloads a message document for this app once per process and shows what it contains. An
 * <alerta> section becomes a dialog and a <notificacao> section becomes a system notification. The
 * constructor both guards and starts the task: a flag in the Apl global map stops later instances
 * from executing. doInBackground stores the downloaded text in xml, and onPostExecute parses it
 * with AuxXml on the UI thread. The activity passed to execute is kept for dialogs, intents and
 * notifications.
 */
package br.com.ixvatra.jogodaforca;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Classe para buscar mensagens automaticas do site
 */
public class BuscaMensagens extends AsyncTask<Activity, Void, Boolean> {

    /**
     * Base of the request URL; the app id, the version and the two-letter language are appended to
     * it.
     */
    private static String sUrlBase = "http://www.jogo-app.example/xml-msg-apl-android-";

    /**
     * Raw downloaded text, written in doInBackground and read in onPostExecute only when the
     * result is true.
     */
    private String xml;
    private Activity contexto;

    /**
     * The flag is set before the task executes and is not cleared in this class. Only the first
     * instance per process runs the fetch, and later instances do nothing even if the first one
     * failed.
     */
    public BuscaMensagens(final Activity aContexto) {

        boolean bExeBuscaMsgs;

        final Apl gAplicacao = (Apl)aContexto.getApplicationContext();

        bExeBuscaMsgs = true;

        if (gAplicacao.getGlobal("BuscaMensagens") != null) {
            bExeBuscaMsgs = false;
        } else {
            gAplicacao.setGlobal("BuscaMensagens","Ok");
        }

        // le mensagens
        if (bExeBuscaMsgs) {
            this.execute(aContexto);
        }


    }

    /**
     * Cancels the task and interrupts it if it is running. The read loop stops at its next line
     * check, and onPostExecute is not called for a cancelled task.
     */
    public void finaliza() {
        cancel(true);
    }

    @Override
    protected Boolean doInBackground(Activity... aArgs) {

        NetworkInfo netInfo;
        ConnectivityManager connMgr;
        URL url;
        URLConnection conn;
        BufferedReader br = null;
        String linha;
        StringBuffer retorno;
        String sUrl;
        String sIdApl;

        // Exactly one activity is expected; any other count ends with false.
        if (aArgs.length != 1) {
            return false;
        }

        contexto = aArgs[0];

        sIdApl = contexto.getString(R.string.app_id);

        // se tiver conexao com internet
        connMgr = (ConnectivityManager)contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = connMgr.getActiveNetworkInfo();
        // With no connected active network the task returns false and nothing is shown.
        if (netInfo != null && netInfo.isConnected()) {

            // dados para buscar
            try {

                // Example: app id A, version 1.2 and a French locale give the base followed by
                // A?ver=1.2&lang=FR.
                sUrl = sUrlBase + sIdApl + "?ver=" + Apl.getVersionName(contexto);
                sUrl += "&lang=" + Locale.getDefault().getLanguage().substring(0,2).toUpperCase();

                url = new URL(sUrl);
                conn = url.openConnection();

                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                retorno = new StringBuffer("");

                // Checking isCancelled on every line lets finaliza cut a long read short.
                while ((linha = br.readLine()) != null && !isCancelled()) {
                    retorno.append(linha + "\n");
                }

                br.close();

                xml = retorno.toString();

                return true;

            } catch (Exception aErr) {
                System.err.println(aErr.toString());
            } finally {
                try { if (br != null) br.close(); } catch (Exception aErr) { }
            }

        }

        return false;

    }

    @Override
    protected void onPostExecute(Boolean aArgs) {

        AlertDialog.Builder builder;
        AlertDialog alerta;
        AuxXml auxXML;
        String sXML;
        String sTag;
        String sMsg;
        String sTit;
        String sCom;
        String sUrlLink;

        // False covers a missing network, a failed download or a wrong argument count; in each
        // case nothing is shown.
        if (aArgs) {

            auxXML = new AuxXml();
            // Both sections are searched only inside the <mensagens> body. If that element is
            // missing, sXML is empty and neither section is found.
            sXML = auxXML.getFirstTag("mensagens", xml);

            // mensagem de alerta
            sTag = auxXML.getFirstTag("alerta", sXML);
            if (!sTag.equals("")) {

                // getFirstTag points the cursor at the alert body, then getNextTag reads mensagem,
                // comando and link in that order. An element placed before one that was already
                // read is returned as empty.
                sTit = auxXML.getFirstTag("titulo", sTag);
                sMsg = auxXML.getNextTag("mensagem");
                sCom = auxXML.getNextTag("comando");
                sUrlLink = auxXML.getNextTag("link");

                // An alert requires a message; the title and the link are optional.
                if (!sMsg.equals("")) {

                    builder = new AlertDialog.Builder(contexto);

                    builder.setInverseBackgroundForced(true);

                    builder.setMessage(sMsg);

                    if (!sTit.equals("")) {
                        builder.setTitle(sTit);
                    }

                    // With a link, the positive button is labelled with the comando text and opens
                    // the link in a viewing activity. Without a link, only an OK button is shown.
                    if (!sUrlLink.equals("")) {

                        final String sUrlAlerta = sUrlLink;

                        builder.setPositiveButton(sCom, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(sUrlAlerta));
                                contexto.startActivity(intent);

                            }
                        });

                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                    } else {

                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                    }

                    alerta = builder.create();

                    // exibe
                    alerta.show();

                }

            }

            // mensagem de notificacao
            sTag = auxXML.getFirstTag("notificacao", sXML);
            // Uses the same ordered reads as the alert. Any failure while building or posting the
            // notification is printed and ignored.
            if (!sTag.equals("")) {

                try {


                    sTit = auxXML.getFirstTag("titulo", sTag);
                    sMsg = auxXML.getNextTag("mensagem");
                    sCom = auxXML.getNextTag("comando");
                    sUrlLink = auxXML.getNextTag("link");


                    if (!sMsg.equals("")) {


                        // Cria canal da notificacao (Android 8 ou superior)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CharSequence name = contexto.getString(R.string.canal_notificacao);
                            int importance = NotificationManager.IMPORTANCE_LOW;
                            NotificationChannel channel = new NotificationChannel("geral", name, importance);
                            NotificationManager notificationManager = contexto.getSystemService(NotificationManager.class);
                            notificationManager.createNotificationChannel(channel);
                        }

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(contexto, "geral");
                        mBuilder.setContentText(sMsg);
                        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(sMsg));
                        mBuilder.setSmallIcon(R.drawable.ic_notificacao);

                        if (!sTit.equals("")) {
                            mBuilder.setContentTitle(sTit);
                        }

                        Intent resultIntent;

                        // With no link, tapping the notification uses an empty intent.
                        if (!sUrlLink.equals("")) {
                            resultIntent = new Intent(Intent.ACTION_VIEW);
                            resultIntent.setData(Uri.parse(sUrlLink));
                        } else {
                            resultIntent = new Intent();
                        }

                        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                                contexto,
                                0,
                                resultIntent,
                                0
                        );

                        mBuilder.setContentIntent(resultPendingIntent);

                        // The same pending intent serves both the tap and an action button
                        // labelled with the comando text.
                        mBuilder.addAction(0, sCom, resultPendingIntent);

                        mBuilder.setAutoCancel(true);

                        // exibe notificacao
                        Notification notificacao = mBuilder.build();
                        NotificationManager notificationManager = (NotificationManager)contexto.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is always 0, so a new message replaces the previous
                        // one posted under that id.
                        notificationManager.notify(0,notificacao);


                    }

                } catch (Exception aErr) {
                    System.err.println(aErr.toString());
                }

            }

        }

    }

}
