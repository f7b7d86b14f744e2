/*
 * Lets the user set a new password. criarSenha checks the two trimmed fields and starts
 * CriarAction, which sends the stored person's password-change hash and both passwords through
 * ServiceLogin off the UI thread while a progress bar is shown. The task returns null on success
 * and error text otherwise. On success, onPostExecute clears the hash on the stored person before
 * showing the success dialog; on failure it shows the text as an error.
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
import br.com.ralvira.istunning.model.Person;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceLogin;

import com.facebook.Session;

public class ActivityCriarNovaSenha extends HelperActivityBase {
	private final String TAG = ActivityCriarNovaSenha.class.getName();
	private final ServiceLogin loginService = new ServiceLogin();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_login_nova_senha);
		treatFocus();
	}

	/**
	 * Checks run in order: empty password, empty confirmation, then mismatch. Because of the trim,
	 * "abc " and "abc" count as equal. The three execute arguments arrive as params[0], params[1]
	 * and params[2] in doInBackground.
	 */
	public void criarSenha(View view) {
		EditText senhaInput = (EditText) findViewById(R.id.senhaInput);
		String password = senhaInput.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			alertDialog(R.string.senha_obrigatorio).show();
		} else {
			EditText confirmeSenhaInput = (EditText) findViewById(R.id.confirmeSenhaInput);
			String confirmPassword = confirmeSenhaInput.getText().toString()
					.trim();

			if (TextUtils.isEmpty(confirmPassword)) {
				alertDialog(R.string.senha_confirmacao_obrigatorio).show();
			} else {
				if (!password.equals(confirmPassword)) {
					alertDialog(R.string.senhas_nao_conferem).show();
				} else {
					new CriarAction().execute(getPerson()
							.getHash_alteracao_senha(), password,
							confirmPassword);
				}
			}
		}
	}

	/**
	 * Closes the Facebook session only when one exists and is open, then drops the stored person.
	 */
	private void processLogout() {
		if (Session.getActiveSession() != null) {
			if (Session.getActiveSession().isOpened()) {
				Session.getActiveSession().close();
			}
		}
		releasePerson();
	}

	/**
	 * Left empty without calling super, so the back key does nothing here; cancelar goes through
	 * this method, so the Cancel button does nothing either.
	 */
	@Override
	public void onBackPressed() {
	}

	public void cancelar(View view) {
		onBackPressed();
	}

	private class CriarAction extends AsyncTask<String, Boolean, String> {

		@Override
		protected String doInBackground(String... params) {
			publishProgress(true);
			String result = null;

			TransactionTransport t = null;
			try {
				t = loginService.criarSenha(params[0], params[1],
						params[2]);
			} catch (ServerNotAvailable e) {
				// On a server outage the bar is hidden through the false progress update and the
				// localized outage message is returned at once.
				publishProgress(false);
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				result = getResources().getString(R.string.server_not_available);
				return result;
			}
			// Only code 3 leaves result null, which onPostExecute reads as success; any other code
			// returns the server's message as the error.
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
			// Hides the bar whichever path doInBackground took.
			hideProgressBar();

			if (TextUtils.isEmpty(result)) {
				Person p = getPerson();
				// Clears the hash that was sent with this request and saves the person back
				// through setPerson.
				p.setHash_alteracao_senha(null);
				setPerson(p);
				alertDialogSucess(R.string.msg_sucesso_criar_senha).show();
			} else {
				alertDialog(result).show();
			}
		}
	}
}
