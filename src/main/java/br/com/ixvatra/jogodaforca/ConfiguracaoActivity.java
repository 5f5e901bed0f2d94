/*
 * Settings screen for sound and language, backed by Config. selChkSom and selOptIdio receive the
 * clicked view and save the change immediately. When the user goes back, the result code tells the
 * caller whether a language was picked.
 */
package br.com.ixvatra.jogodaforca;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

public class ConfiguracaoActivity extends Activity {

    private AdsMob adsMob;
    private Config cfg;
    /**
     * Set by any language selection, even one equal to the current language.
     */
    private boolean bAltIdioma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        bAltIdioma = false;

        setContentView(R.layout.activity_configuracao);

        adsMob = new AdsMob(this);
        adsMob.initBanner();

        cfg = new Config(this);

        CheckBox chkSom = findViewById(R.id.chkSom);
        chkSom.setChecked(cfg.getSomHab());

        ajustaImgSom();

        // Checks the radio button that matches the stored language; a value other than the four
        // codes leaves none checked.
        if (cfg.getIdioma().equals("PT")) {
            ((RadioButton) findViewById(R.id.optPT)).setChecked(true);
        } else {
            if (cfg.getIdioma().equals("EN")) {
                ((RadioButton) findViewById(R.id.optEN)).setChecked(true);
            } else {
                if (cfg.getIdioma().equals("ES")) {
                    ((RadioButton) findViewById(R.id.optES)).setChecked(true);
                } else {
                    if (cfg.getIdioma().equals("FR")) {
                        ((RadioButton) findViewById(R.id.optFR)).setChecked(true);
                    }
                }
            }
        }

    }

    public void selChkSom(View aView) {

        CheckBox chkSom = (CheckBox)aView;

        cfg.setSomHab(chkSom.isChecked());
        ajustaImgSom();

    }

    private void ajustaImgSom() {

        ImageView img = findViewById(R.id.imgSom);

        if (cfg.getSomHab()) {
            img.setImageResource(R.drawable.com_som);
        } else {
            img.setImageResource(R.drawable.sem_som);
        }

    }

    public void selOptIdio(View aView) {

        // The radio button's tag must hold the language code, such as "EN", because it is stored
        // exactly as it is.
        cfg.setIdioma((String)aView.getTag());

        bAltIdioma = true;

    }

    /**
     * Returns 1 when a language was selected during this visit and 0 otherwise. Here 0 equals
     * RESULT_CANCELED and 1 equals RESULT_FIRST_USER.
     */
    @Override
    public void onBackPressed() {

        int iValRet;

        iValRet = 0;

        if (bAltIdioma) {
            iValRet = 1;
        }

        setResult(iValRet);

        finish();

    }

}
