/*
 * Gathers the client's profile into a Perfil and saves it through ServicePSV on a background task.
 * Marital status and age come from spinners, weight and height as typed text, and personal styles
 * from checkboxes. onCreate closes the screen when checkLogin fails. cadastrar builds the Perfil
 * and starts CadastrarPerfil, whose UI-thread callback treats a null or empty message as success.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Perfil;
import br.com.ralvira.istunning.service.ServicePSV;
import br.com.ralvira.istunning.utility.GAnalytics;

public class ActivityPSVCadastrarPerfil extends HelperActivityBase {

	private final String TAG = ActivityPSVCadastrarPerfil.class.getName();

	private final ServicePSV service = new ServicePSV();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing login ends the activity right after super.onCreate, without setting any
		// layout.
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.cadastrar_perfil);
			getActionBar().setLogo(
					getResources().getDrawable(R.drawable.back_icon));
			setContentView(R.layout.activity_psv_cadastrar_perfil);
			treatFocus();
		}
	}

	@Override
	public void onBackPressed() {
		alertCancel(R.string.dialog_cancel_msg).show();
	}

	/**
	 * Values are taken as they stand: the selected spinner text at whatever position, and weight
	 * and height as raw unparsed strings.
	 */
	public void cadastrar(View view) {
		Perfil perfil = new Perfil();
		perfil.setCliente_id(getPerson().getUsuario_id());
		Spinner tempSpinner = (Spinner) findViewById(R.id.estadoCivilInput);
		perfil.setEstado_civil(tempSpinner.getSelectedItem().toString());
		tempSpinner = (Spinner) findViewById(R.id.idadeInput);
		perfil.setIdade(tempSpinner.getSelectedItem().toString());
		EditText temp = (EditText) findViewById(R.id.pesoInput);
		perfil.setPeso(temp.getText().toString());
		temp = (EditText) findViewById(R.id.alturaInput);
		perfil.setAltura(temp.getText().toString());
		perfil.setMeu_estilo_pessoal(getEstiloPessoal());
		new CadastrarPerfil().execute(perfil);
	}

	/**
	 * Appends the text of each checked box plus a comma in the fixed order below. Checking only
	 * the first and third gives "<first>,<third>,", and checking none gives an empty string.
	 */
	private String getEstiloPessoal() {
		String result = "";

		CheckBox temp = (CheckBox) findViewById(R.id.cb_despojado);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		temp = (CheckBox) findViewById(R.id.cb_esportivo);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		temp = (CheckBox) findViewById(R.id.cb_classico);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		temp = (CheckBox) findViewById(R.id.cb_sobrio);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		temp = (CheckBox) findViewById(R.id.cb_moderno);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		temp = (CheckBox) findViewById(R.id.cb_colorido);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		temp = (CheckBox) findViewById(R.id.cb_jovial);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		temp = (CheckBox) findViewById(R.id.cb_fashion);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		temp = (CheckBox) findViewById(R.id.cb_hyppie);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		temp = (CheckBox) findViewById(R.id.cb_exoterica);
		if (temp.isChecked()) {
			result += temp.getText().toString() + ",";
		}
		
		System.out.println("Meu Estilo Pessoal: " + result);

		return result;
	}

	private class CadastrarPerfil extends
			AsyncTask<Perfil, Boolean, String> {

		@Override
		protected String doInBackground(Perfil... params) {
			publishProgress(true);

			String msg = null;
			try {
				// Any exception maps to the server-unavailable message; the progress bar is hidden
				// on both paths before returning.
				msg = service.salvarPerfil(params[0]).getMsg();
			} catch (Exception e) {
				e.printStackTrace();
				publishProgress(false);
				Log.e(TAG,
						getResources().getString(R.string.server_not_available));
				msg = getResources().getString(R.string.server_not_available);
				return msg;
			}

			publishProgress(false);

			return msg;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// Runs on the UI thread, so progress published from doInBackground can safely touch
			// views here.
			if (values[0]) {
				showProgressBar();
			} else {
				hideProgressBar();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressBar();
			// Success tracks the event with the client's name and sets the interstitial hook
			// before showing the confirmation.
			if (TextUtils.isEmpty(result)) {
				GAnalytics.trackEvent(getBaseContext(),
						"perfil-cliente-preencheu", "preencher",
						getPerson().getNome_completo());
				setarHookInterstitial("depois-cadastrar-perfil");
				alertDialogSucess(R.string.dialog_cadastrado_com_sucesso).show();
			} else {
				alertDialog(result).show();
			}
		}
	}
}
