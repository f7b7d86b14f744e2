/*
 * Sends a password-recovery request for an email address. recuperarSenha checks that the field is
 * non-empty and passes Textos.isValidEmail, then starts RecuperarAction, which calls ServiceLogin
 * off the UI thread while a progress bar is shown. The task returns null on success and a message
 * otherwise, and onPostExecute picks the success or error dialog from that.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceLogin;
import br.com.ralvira.istunning.utility.Textos;

public class ActivityEsqueciMinhaSenha extends HelperActivityBase {

	private final String TAG = ActivityEsqueciMinhaSenha.class.getName();
	private final ServiceLogin loginService = new ServiceLogin();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_esqueci_minha_senha);
		treatFocus();
	}

	public void recuperarSenha(View view) {
		EditText emailInput = (EditText) findViewById(R.id.emailInput);
		// Unlike the new-password screen, the email is not trimmed before it is validated or sent.
		String email = emailInput.getText().toString();
		if (TextUtils.isEmpty(email)) {
			alertDialog(R.string.email_obrigatorio).show();
		} else if (!Textos.isValidEmail(email)) {
			alertDialog(R.string.email_invalido).show();
		} else {
			new RecuperarAction().execute(email);
		}
	}

	@Override
	public void onBackPressed() { 
		// Does not call super, so back shows the cancel confirmation instead of closing the
		// activity directly; the Cancel button takes the same path.
		alertCancel(R.string.dialog_cancel_msg).show();
	}

	public void cancelar(View view) {
		onBackPressed();
	}

	private class RecuperarAction extends AsyncTask<String, Boolean, String> {

		@Override
		protected String doInBackground(String... params) {
			publishProgress(true);

			String result = null;
			TransactionTransport t = null;

			try {
				t = loginService.recuperarSenha(params[0]);
			} catch (ServerNotAvailable e) {
				// On a server outage the bar is hidden and the localized outage message becomes
				// the result.
				publishProgress(false);
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				result = getResources().getString(R.string.server_not_available);
				return result;
			}
			// Only code 3 leaves result null, which onPostExecute reads as success; other codes
			// surface the server's message.
			if (t.getCode() != 3) {
				result = t.getMsg(); 
			}
			publishProgress(false);
			return result;
		}

		@Override
		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0])
				showProgressBar();
			else
				hideProgressBar();
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressBar();

			if (TextUtils.isEmpty(result)) {
				alertDialogSucess(R.string.msg_sucesso_recuperar_senha).show();
			} else {
				alertDialog(result).show();
			}
		}
	}
}
