/*
 * Login screen for the partner shop app. If checkLogin succeeds, the activity closes at once;
 * otherwise the form is shown. loginAction validates the email and password, then starts a Login
 * task. That task calls ServiceLogin off the UI thread, stores the returned Person on success and
 * hands any error text back to the UI thread. irIstunning opens the other app, or a web page if
 * launching it fails.
 */
package br.com.ralvira.istunning.lojaParceiro;

import air.br.com.istunning.shop126.R;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import br.com.ralvira.istunning.activity.ActivityCriarNovaSenha;
import br.com.ralvira.istunning.activity.ActivityEsqueciMinhaSenha;
import br.com.ralvira.istunning.activity.HelperActivityBase;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.Person;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceLogin;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Textos;

public class ActivityLogin extends HelperActivityBase {
	private final String ISTUNNING_PACKAGE_NAME = "air.br.com.istunning.iStunning";
	
	private final ServiceLogin loginService;
	
	public ActivityLogin() {
		this.loginService = new ServiceLogin();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Closing here skips building the layout, so nothing below runs for an already logged-in
		// user.
		if(checkLogin()) {
			finish();
		}
		else{
		
			getActionBar().hide();
			setContentView(R.layout.activity_login_login);
			
			// These buttons exist in the layout but are hidden on this screen.
			findViewById(R.id.authButton).setVisibility(View.GONE);
			findViewById(R.id.cadastrarButton).setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	public void changeActivity(View v) {
		if (v.getId() == R.id.esqueciMinhaSenhaButton)
			goActivityForResult(ActivityEsqueciMinhaSenha.class);
	}
	
	public void irIstunning(View view) {
		try {
			// Any exception from looking up or launching the app falls through to opening the web
			// address in a browser.
			Intent intent = getPackageManager().getLaunchIntentForPackage(ISTUNNING_PACKAGE_NAME);     
			startActivity(intent);
		}
		catch (Exception e) {
			String url = "http://shop-portal.example";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	}
	
	public void loginAction(View v) {
		EditText emailInput = (EditText)findViewById(R.id.emailInput);
		EditText passwordInput = (EditText)findViewById(R.id.passwordInput);
		
		// Only the email is trimmed, so spaces in the password are kept.
		String email = emailInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		
		if (TextUtils.isEmpty(email)) {
			alertDialog (R.string.email_obrigatorio).show(); }
		else if (!Textos.isValidEmail(email)) {
			alertDialog (R.string.email_invalido).show (); }
		else if (TextUtils.isEmpty(password)) {
			alertDialog (R.string.senha_obrigatorio).show (); }
		else {
			// The order matters: doInBackground reads the email, password and application name as
			// params 0, 1 and 2.
			new Login().execute(email,password,getApplicationName());
		}
	}
	
	private class Login extends AsyncTask <String, Boolean, String>{
		@Override
		protected String doInBackground(String... params) {
			// Publishing progress lets onProgressUpdate show the dialog on the UI thread, since
			// views cannot be touched here.
			publishProgress(true);
			
			String result = null;
			
			try {
				TransactionTransport t = loginService.login(params[0], params[1], params[2]);
				
				// Code 3 is treated as success and leaves result null. Any other code turns the
				// server message into the error text.
				if (t.getCode() == 3) {
					Person p = (Person) t.getResult();
					
					setPerson(p);
				}
				else
					result = t.getMsg();
			} catch (ServerNotAvailable e) {
				// An unreachable server returns early with a resource message and hides the dialog
				// first.
				publishProgress(false);
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				result = getResources().getString(R.string.server_not_available);
				return result;
			} 
			
			publishProgress(false);
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Boolean... values) {
			if (values[0])
				showProgressBar();
			else
				hideProgressBar();
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty or null result means the login worked and a Person was stored.
			if (TextUtils.isEmpty(result)) {
				GAnalytics.trackEvent(getBaseContext(), "acessos", "logar", getPerson().getNome_completo());

				// A login with the temporary password of a recovery goes on to create the new one.
				if (getPerson().getHash_alteracao_senha() != null) startActivity(new Intent(ActivityLogin.this, ActivityCriarNovaSenha.class));
				
				finish();
			}
			else
				alertDialog(result).show();
			
			// Hides the dialog again on both the success and error paths.
			hideProgressBar();
		}
	}
}
