/*
 * Contact form for a logged-in user. onCreate fills the name and email views from the stored
 * person, or finishes at once when checkLogin fails. actionSend builds a FaleConosco from the
 * person, the message and the chosen subject, then validates it. EnviarFaleConosco posts the form
 * through ServiceEmail, together with the application name, off the UI thread. An empty reply
 * message counts as success: it fires an interstitial hook and then shows the success dialog.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.FaleConosco;
import br.com.ralvira.istunning.service.ServiceEmail;

public class ActivityFaleConosco extends HelperActivityBase {
	private final String TAG = ActivityFaleConosco.class.getName();
	private final ServiceEmail service = new ServiceEmail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		setActionBar(R.string.fale_conosco);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.menu_icon));
		// The views below are filled from getPerson, so the layout is set and filled only after
		// the login check passes.
		if (checkLogin()) { 
			setContentView(R.layout.activity_fale_conosco);
			treatFocus();
			TextView nome  = (TextView) findViewById(R.id.fale_conosco_nome);
			TextView email  = (TextView) findViewById(R.id.fale_conosco_email);
			nome.setText(getPerson().getNome_completo());
			email.setText(getPerson().getEmail());
		} else { 
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		}
	}

	public void actionSend(View view) {
		EditText mensagem = (EditText) findViewById(R.id.msgInput);
		Spinner assuntoSpinner = (Spinner) findViewById(R.id.assuntoInput); 
		
		FaleConosco faleConosco = new FaleConosco();
		// Name and email come from the stored person, not from anything typed on this screen.
		faleConosco.setEmail(getPerson().getEmail());
		faleConosco.setNome(getPerson().getNome_completo());
		faleConosco.setMensagem(mensagem.getText().toString().trim());
		faleConosco.setAssunto(assuntoSpinner.getSelectedItem().toString().trim());

		// Spinner position 0 is treated as no subject chosen. The subject is checked before the
		// message, so with both missing only the subject alert appears.
		if (assuntoSpinner.getSelectedItemPosition()==0) {
			alertDialog(getString(R.string.assunto_obrigatorio)).show();
		} else if (TextUtils.isEmpty(faleConosco.getMensagem())) {
			alertDialog(R.string.mensagem_obrigatorio).show();
		} else {
			new EnviarFaleConosco().execute(faleConosco);
		}
	}

	/**
	 * class for send fale conosco.
	 */
	private class EnviarFaleConosco extends AsyncTask<FaleConosco, Boolean, String> {

		@Override
		protected String doInBackground(FaleConosco... params) {
			publishProgress(true);
			String msg;
			try {
				// The server's reply message is the result: empty or null means success in
				// onPostExecute, and any other text is shown as the error.
				msg = service.enviarFaleConosco(params[0], getApplicationName()).getMsg();
			} catch (Exception e) {
				// Any exception, not only an outage, is reported with the server-not-available
				// text.
				publishProgress(false);
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				msg = getResources().getString(R.string.server_not_available);
				return msg;
			}
			publishProgress(false);
			return msg;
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
				// Runs only on success, firing the hook named for this point before the success
				// dialog.
				setarHookInterstitial("depois-enviar-fale-conosco");
				alertDialogSucess(R.string.dialog_fale_conosco_enviado_ok).show();
			} else {
				alertDialog(result).show();
			}
		}

	}

}
