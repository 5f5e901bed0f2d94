package br.com.ixvatra.jogodaforca;

import android.app.Activity;
import android.view.View;

/**
 * Test helper: presses letter buttons as a user would, skipping the ones that no longer take
 * clicks.
 */
class Tela {

    static void aperta(Activity act, String letras) {
        for (char c : letras.toUpperCase().toCharArray()) {
            View botao = act.findViewById(act.getResources().getIdentifier("cmd" + c, "id", act.getPackageName()));
            if (botao != null && botao.isClickable()) botao.performClick();
        }
    }

}
