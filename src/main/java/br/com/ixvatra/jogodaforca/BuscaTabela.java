/*
 * Updates the local word and hint tables from a downloaded document, once per process, using two
 * alternating batches per language, lote 1 and lote 2. doInBackground reads the current batch and
 * date from tbControle for idIdio and downloads changes only when a date exists. onPostExecute
 * fills the other batch, switches tbControle to it, and deletes the words of the old batch. The
 * Apl global flag set by the constructor stops later instances from running.
 */
package br.com.ixvatra.jogodaforca;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Classe para buscar tabela de palavras do web site
 */
public class BuscaTabela extends AsyncTask<Activity, Void, Boolean> {

    /**
     * The lower-case language id and the stored date are appended, the date as the dt parameter.
     */
    private static String sUrlBase = "http://www.jogo-app.example/xml-tbforca-";

    private String xml;
    private String idIdio;
    private Activity contexto;
    /**
     * Batch currently in use, read in doInBackground. It stays 0 when tbControle has no row, and
     * onPostExecute picks the other batch from this value.
     */
    private int loteAtu;

    /**
     * The flag is not cleared in this class, so only the first instance per process executes and
     * later ones do nothing.
     */
    public BuscaTabela(final Activity aContexto,String aIdIdio) {

        boolean bExeBuscaTabela;

        idIdio = aIdIdio;

        final Apl gAplicacao = (Apl)aContexto.getApplicationContext();

        bExeBuscaTabela = true;

        if (gAplicacao.getGlobal("BuscaTabela") != null) {
            bExeBuscaTabela = false;
        } else {
            gAplicacao.setGlobal("BuscaTabela","Ok");
        }

        // le tabela
        if (bExeBuscaTabela) {
            this.execute(aContexto);
        }

    }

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
        String sData;
        String sUrl;

        if (aArgs.length != 1) {
            return false;
        }

        contexto = aArgs[0];

        // se tiver conexao com internet
        connMgr = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = connMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {

            // dados para buscar
            try {

                // data da tabela local
                sData = "";
                // The database is opened and closed here and again in onPostExecute, so the read
                // and the writes use separate connections.
                DbHelper dbHelper = new DbHelper(contexto);
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                Cursor c = db.rawQuery("SELECT loteAtu, dataBD FROM tbControle WHERE idIdio = '" + idIdio + "';", null);

                if (c != null) {
                    if (c.moveToFirst()) {
                        sData = c.getString(c.getColumnIndex("dataBD"));
                        loteAtu = c.getInt(c.getColumnIndex("loteAtu"));
                    }
                }
                c.close();

                db.close();

                // An empty date, either because there is no tbControle row for this language or
                // because dataBD is empty, skips the download and gives false.
                if (!sData.equals("") && !isCancelled()) {

                    // le dados da URL
                    sUrl = sUrlBase + idIdio.toLowerCase() + "?dt=" + sData;

                    url = new URL(sUrl);
                    conn = url.openConnection();

                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    retorno = new StringBuffer("");

                    while ((linha = br.readLine()) != null && !isCancelled()) {
                        retorno.append(linha + "\n");
                    }

                    br.close();

                    xml = retorno.toString();

                    return true;

                }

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

        SQLiteDatabase db;
        DbHelper dbHelper;
        AuxXml auxTbForca;
        AuxXml auxRegistro;
        String sXML;
        String sRegistro;
        String sTag;
        String sDica;
        String sData;
        String sDescPal;
        int iLote;

        // All database writes happen here on the UI thread, and only after a successful download.
        if (aArgs) {

            // Picks the batch not in use: loteAtu 1 gives 2, and loteAtu 2 or 0 gives 1.
            iLote = 1;

            if (loteAtu == 1) {
                iLote = 2;
            }

            dbHelper = new DbHelper(contexto);

            db = dbHelper.getWritableDatabase();

            // limpa lote anterior
            db.execSQL("DELETE FROM tbPalavra WHERE lote = " + String.valueOf(iLote) + " AND idIdio = '" + idIdio + "';");
            db.execSQL("DELETE FROM tbDica WHERE lote = ? AND idIdio = ?;", new Object[]{iLote, idIdio});

            // extrai dados do xml
            auxTbForca = new AuxXml();
            auxRegistro = new AuxXml();

            // Expected shape: tbforca holding dt, then tbdica with r records of c and d, then
            // tbpalavra with r records of d and p. If tbforca is missing or blank, only the batch
            // clearing above takes effect.
            sXML = auxTbForca.getFirstTag("tbforca", xml);

            if (!sXML.trim().equals("")) {

                sData = auxTbForca.getFirstTag("dt", sXML);
                if (sData != "") {

                    // le dicas
                    sTag = auxTbForca.getFirstTag("tbdica", sXML);

                    if (!sTag.trim().equals("")) {

                        // Two parsers are used: auxTbForca walks the <r> records, while
                        // auxRegistro reads fields inside each record, so field reads never move
                        // the record cursor.
                        sRegistro = auxTbForca.getFirstTag("r", sTag);

                        while (!sRegistro.equals("") && !isCancelled()) {

                            sTag = auxRegistro.getFirstTag("c", sRegistro);
                            sDica = auxRegistro.getFirstTag("d", sRegistro);

                            // Advances before the insert so the loop test sees the next record; an
                            // empty result ends the loop.
                            sRegistro = auxTbForca.getNextTag("r");

                            db.execSQL("INSERT INTO tbDica(lote,idIdio,idDica,descDica) VALUES(?, ?, ?, ?);",
                                    new Object[]{iLote, idIdio, sTag, sDica});

                        }

                    }

                    // Resets auxTbForca to the full tbforca body, because the hint loop left its
                    // cursor inside tbdica.
                    sTag = auxTbForca.getFirstTag("tbpalavra", sXML);

                    if (!sTag.trim().equals("") && !isCancelled()) {

                        sRegistro = auxTbForca.getFirstTag("r", sTag);

                        while (!sRegistro.equals("") && !isCancelled()) {

                            sTag = auxRegistro.getFirstTag("d", sRegistro);
                            sDescPal = auxRegistro.getFirstTag("p", sRegistro);

                            sRegistro = auxTbForca.getNextTag("r");

                            db.execSQL("INSERT INTO tbPalavra(lote,idIdio,idDica,descPal) VALUES(?, ?, ?, ?);",
                                    new Object[]{iLote, idIdio, sTag, sDescPal});

                        }

                    }

                    // If the task was cancelled midway, tbControle still points at the old batch
                    // and date.
                    if (!isCancelled()) {
                        // atualiza lote de palavras e data
                        db.execSQL("UPDATE tbControle SET loteAtu = ?, dataBD = ? WHERE idIdio = ?;",
                                new Object[]{iLote, sData, idIdio});
                    }

                    // Removes the previous batch's words once the switch has been recorded.
                    if (!isCancelled()) {

                        // elimina lote anterior
                        db.execSQL("DELETE FROM tbPalavra WHERE lote = " + String.valueOf(loteAtu) + " AND idIdio = '" + idIdio + "';");

                    }

                    // Shown whenever a date was found, even if no records were inserted.
                    PopUp.tip(contexto,contexto.getResources().getString(R.string.bd_atualizado));

                }

            }

            db.close();

        }

    }

}
