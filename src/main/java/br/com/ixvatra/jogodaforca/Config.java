/*
 * Reads and writes small settings in a private SharedPreferences file named after the app id:
 * sound on or off, the chosen language, and win and loss counters per language. Each setter writes
 * synchronously with commit. The inc methods add one to the stored value through the matching
 * getter and setter.
 */
package br.com.ixvatra.jogodaforca;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Classe para ler gravar opções discretas da aplicação
 */
public class Config {

    private SharedPreferences prefer;

    /**
     * Classe responsável por ler e gravar opções/estado discreto da aplicação.
     *
     * Não é para grandes quantidades de dados
     */
    public Config(Activity aAct) {

        String sNomAplicacao;

        sNomAplicacao = aAct.getString(R.string.app_id);

        prefer = aAct.getSharedPreferences(sNomAplicacao, Context.MODE_PRIVATE);

    }

    /**
     * Sound defaults to on when it was never set.
     */
    public boolean getSomHab() {

        return prefer.getBoolean("bSom",true);

    }

    public void setSomHab(boolean aHab) {

        SharedPreferences.Editor prefEdit;

        prefEdit = prefer.edit();

        prefEdit.putBoolean("bSom", aHab);
        prefEdit.commit();

    }

    public String getIdioma() {

        String sIdioma;
        String sIdioDisp;

        // The device language, limited to EN, ES or FR with anything else falling back to PT, is
        // used only as the default when no language has been saved.
        sIdioDisp = Locale.getDefault().getLanguage().substring(0,2).toUpperCase();

        if (!sIdioDisp.equals("EN") && !sIdioDisp.equals("ES") && !sIdioDisp.equals("FR")) {
            sIdioDisp = "PT";
        }

        sIdioma = prefer.getString("idioma", sIdioDisp);

        return sIdioma;
    }

    public void setIdioma(String aIdioma) {

        SharedPreferences.Editor prefEdit;

        prefEdit = prefer.edit();

        prefEdit.putString("idioma", aIdioma);
        prefEdit.commit();

    }

    /**
     * PT counters use the bare key totVitoria, while other languages append their code, so EN
     * reads totVitoriaEN. A counter that was never set reads as 0.
     */
    public long getVitoria(String aIdioma) {

        if (aIdioma.equals("PT")) {
            aIdioma = "";
        }

        return prefer.getLong("totVitoria" + aIdioma,0);

    }

    public void setVitoria(String aIdioma, long aVal) {

        if (aIdioma.equals("PT")) {
            aIdioma = "";
        }

        SharedPreferences.Editor prefEdit;

        prefEdit = prefer.edit();

        prefEdit.putLong("totVitoria" + aIdioma, aVal);
        prefEdit.commit();

    }

    public void incVitoria(String aIdioma) {

        setVitoria(aIdioma,getVitoria(aIdioma) + 1);

    }

    /**
     * Same key rule as getVitoria: PT maps to totDerrota and any other code is appended to it.
     */
    public long getDerrota(String aIdioma) {

        if (aIdioma.equals("PT")) {
            aIdioma = "";
        }

        return prefer.getLong("totDerrota" + aIdioma,0);

    }

    public void setDerrota(String aIdioma, long aVal) {

        if (aIdioma.equals("PT")) {
            aIdioma = "";
        }

        SharedPreferences.Editor prefEdit;

        prefEdit = prefer.edit();

        prefEdit.putLong("totDerrota" + aIdioma, aVal);
        prefEdit.commit();

    }

    public void incDerrota(String aIdioma) {

        setDerrota(aIdioma,getDerrota(aIdioma) + 1);

    }

}
