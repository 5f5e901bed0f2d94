/*
 * Application subclass that holds a process-wide name-to-object map shared by activities and
 * tasks. The fetch tasks set flags in it so that each runs once per process. It also offers a
 * helper that reads the app's version name.
 */
package br.com.ixvatra.jogodaforca;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Apl extends Application {

    /**
     * Created in onCreate and kept as long as the process lives, so every value is gone after a
     * process restart.
     */
    HashMap<String,Object> global;

    @Override
    public void onCreate() {

        super.onCreate();

        global = new HashMap<>();

    }

    public void setGlobal(String nome, Object valor) {

        global.put(nome,valor);

    }

    public Object getGlobal(String nome) {

        return global.get(nome);

    }

    public void removeGlobal(String nome) {

        global.remove(nome);

    }

    /**
     * Returns the package versionName, or an empty string when the package lookup fails.
     */
    public static String getVersionName(Context contexto) {

        String retorno = "";

        try {

            PackageInfo pkgInfo = contexto.getPackageManager().getPackageInfo(contexto.getPackageName(),0);
            retorno = pkgInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }

        return retorno;

    }

}
