/*
 * Static helpers for user messages. alert shows a modal dialog, titled when a title is given, with
 * a single OK button that only dismisses it. tip and tipl show a short or a long toast.
 */
package br.com.ixvatra.jogodaforca;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class PopUp {

	public static void alert(Context context, String mensagem, String titulo) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(context);
		alerta.setInverseBackgroundForced(true);
		alerta.setMessage(mensagem);
		if (titulo != "") {
			alerta.setTitle(titulo);
		}
		alerta.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alerta.create().show();
	}

	/**
	 * Delegates to the three-argument form with an empty title.
	 */
	public static void alert(Context context, String mensagem) {
		alert(context, mensagem, "");
	}

	public static void tip(Context context, String mensagem) {
		Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
	}

	public static void tipl(Context context, String mensagem) {
		Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
	}

}
