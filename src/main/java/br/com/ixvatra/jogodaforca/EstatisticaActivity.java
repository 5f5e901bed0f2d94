/*
 * Shows per-language win and loss counters read from Config and lets the user zero them. onCreate
 * builds the ad banner and the Config before apresentaResultado fills the eight TextViews.
 * selReset writes zeros for all four languages through the same Config and then redraws, so the
 * screen always reflects the stored values.
 */
package br.com.ixvatra.jogodaforca;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class EstatisticaActivity extends Activity {

	private AdsMob adsMob;
	private Config cfg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estatistica);

		adsMob = new AdsMob(this);
		adsMob.initBanner();

		cfg = new Config(this);
		apresentaResultado();
	}

	// ---------------------------------------------------
	// Apresenta_Resultado
	// ---------------------------------------------------
	private void apresentaResultado() {
		// Looks the views up on every call, so it can run again after a reset without keeping
		// fields; each counter is turned into text with String.valueOf.
		TextView txtVitoriaPT = findViewById(R.id.txtVitoriaPT);
		TextView txtVitoriaEN = findViewById(R.id.txtVitoriaEN);
		TextView txtVitoriaES = findViewById(R.id.txtVitoriaES);
		TextView txtVitoriaFR = findViewById(R.id.txtVitoriaFR);
		TextView txtDerrotaPT = findViewById(R.id.txtDerrotaPT);
		TextView txtDerrotaEN = findViewById(R.id.txtDerrotaEN);
		TextView txtDerrotaES = findViewById(R.id.txtDerrotaES);
		TextView txtDerrotaFR = findViewById(R.id.txtDerrotaFR);

		txtVitoriaPT.setText(String.valueOf(cfg.getVitoria("PT")));
		txtVitoriaEN.setText(String.valueOf(cfg.getVitoria("EN")));
		txtVitoriaES.setText(String.valueOf(cfg.getVitoria("ES")));
		txtVitoriaFR.setText(String.valueOf(cfg.getVitoria("FR")));

		txtDerrotaPT.setText(String.valueOf(cfg.getDerrota("PT")));
		txtDerrotaEN.setText(String.valueOf(cfg.getDerrota("EN")));
		txtDerrotaES.setText(String.valueOf(cfg.getDerrota("ES")));
		txtDerrotaFR.setText(String.valueOf(cfg.getDerrota("FR")));
	}

	// ---------------------------------------------------
	// ResetarValores
	// ---------------------------------------------------
	public void selReset(View view) {
		// The signature fits a layout onClick handler, and the View argument is not read. Both
		// counters are set to 0L for every language before the display is refreshed.
		cfg.setVitoria("PT", 0L);
		cfg.setVitoria("EN", 0L);
		cfg.setVitoria("ES", 0L);
		cfg.setVitoria("FR", 0L);

		cfg.setDerrota("PT", 0L);
		cfg.setDerrota("EN", 0L);
		cfg.setDerrota("ES", 0L);
		cfg.setDerrota("FR", 0L);

		apresentaResultado();
	}

}
