/*
 * Lets a newly registered user pick a profile from a spinner and confirms it with the login
 * service on a background task. criarSenha checks the choice and starts CriarAction with the user
 * id, the chosen text and the application name. CriarAction returns null on success or a message
 * otherwise. Its UI-thread callback then either clears the new-user mark on the stored Person or
 * shows the message.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Person;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceLogin;

import com.facebook.Session;

public class ActivityNovoUsuario extends HelperActivityBase {
	private final String TAG = ActivityNovoUsuario.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().hide();
		setContentView(R.layout.activity_login_novo_usuario);
		treatFocus();

	}

	public void criarSenha(View view) {
		Spinner tempSpinner = (Spinner) findViewById(R.id.perfilInput);
		// Position 0 counts as no choice, so the user must move off it before anything is sent.
		if (tempSpinner.getSelectedItemPosition() == 0) {
			alertDialog(R.string.perfil_obrigatorio).show();
		} else {
			String perfil = tempSpinner.getSelectedItem().toString();
			new CriarAction().execute(
					getPerson().getUsuario_id(), perfil,getApplicationName());
		}
	}

	private void processLogout() {
		if (Session.getActiveSession() != null
				&& Session.getActiveSession().isOpened()) {
			Session.getActiveSession().close();
		}
		releasePerson();
	}

	private class CriarAction extends AsyncTask<String, Boolean, String> {

		@Override
		protected String doInBackground(String... params) {
			// publishProgress runs onProgressUpdate on the UI thread, which is how this background
			// method shows and hides the progress bar.
			publishProgress(true);

			String result = null;
			try {
				TransactionTransport t = ServiceLogin.getInstance()
						.confirmarPerfil(params[0], params[1],params[2]);

				// Only code 3 leaves the result null; any other code turns the server's message
				// into the failure text shown later.
				if (t.getCode() != 3) {
					result = t.getMsg();
				}
			} catch (ServerNotAvailable e) {
				// Server unavailability returns early, so the progress bar must be hidden on this
				// path as well.
				publishProgress(false);
				Log.e(TAG,
						getResources().getString(R.string.server_not_available));
				result = getResources()
						.getString(R.string.server_not_available);
				return result;
			}

			publishProgress(false);

			return result;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (values[0]) {
				showProgressBar();
			} else {
				hideProgressBar();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressBar();
			// Null or empty means success; p is written back through setPerson so the cleared
			// new-user flag is kept.
			if (TextUtils.isEmpty(result)) {
				Person p = getPerson();
				p.setNew_user(false);				
				setPerson(p);	
				alertDialogSucess(R.string.msg_sucesso_novo_usuario).show();
			} else {
				alertDialog(result).show();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}
	
	public void cancelar(View view) {
		// Cancelling logs the new user out and leaves the screen.
		processLogout();
		finish();
	}
}
