/*
 * Shows the app's name and its version (Apl.getVersionName) under the ad banner, in the style of
 * EstatisticaActivity.
 */
package br.com.ixvatra.jogodaforca;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SobreActivity extends Activity {

	private AdsMob adsMob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sobre);

		adsMob = new AdsMob(this);
		adsMob.initBanner();

		TextView txtSobre = findViewById(R.id.txtSobre);
		txtSobre.setText(getString(R.string.app_name) + "\n" + getString(R.string.versao) + " " + Apl.getVersionName(this));
	}

}
