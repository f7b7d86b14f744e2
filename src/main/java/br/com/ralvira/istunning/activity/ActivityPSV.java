/*
 * Collects an event request form, checks every field in a fixed order and sends it to the PSV
 * service in the background. On first entry it also asks the server whether the client already has
 * a profile. onCreate ends the screen at once when checkLogin fails; otherwise it runs
 * ValidarPerfil unless the static flag shows that a check has already finished in this process,
 * then wires the date picker. A missing profile opens a dialog that leads to
 * ActivityPSVCadastrarPerfil. createPSV builds a PSV and hands it to CadastrarPSV, whose empty
 * result means success.
 */
package br.com.ralvira.istunning.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.PSV;
import br.com.ralvira.istunning.service.ServicePSV;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.view.FragmentDatePicker;

import java.util.Date;

public class ActivityPSV extends HelperActivityBase {

	private final String TAG = ActivityPSV.class.getName();
	/**
	 * Static, so it is shared by every instance: once one ValidarPerfil has finished, later
	 * openings of this screen skip the profile check until the process ends.
	 */
	private static boolean perfilValidado;
	/**
	 * Request code passed when the profile screen is launched for a result.
	 */
	private final int CRIAR_PERFIL_SUCESSO = 1;
	/**
	 * Fixed when the activity is built: ten days in milliseconds, 10*24*60*60*1000 = 864,000,000,
	 * still fits in an int and is added to the current time.
	 */
	private final Date MIN_DATE = new Date(System.currentTimeMillis()
			+ 10 * 24 * 60 * 60 * 1000);
	private FragmentDatePicker datePicker;
	private final ServicePSV service = new ServicePSV();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.psv);

			setContentView(R.layout.activity_psv);

			// perfilValidado is set only in onPostExecute, so a screen reopened before the first check
			// completes starts another one.
			if (!perfilValidado)
				new ValidarPerfil().execute(getPerson().getUsuario_id()
						.toString());

			setDatePicker();
		}
	}

	private void setDatePicker() {
		// The picker is a fragment inside the layout, so this must run after setContentView; the
		// city input is set as the field that follows the date.
		datePicker = (FragmentDatePicker) getFragmentManager()
				.findFragmentById(R.id.dataEventoInput);
		datePicker.setProximoCampo(findViewById(R.id.cidadeEventoInput));
		datePicker.setMinDate(MIN_DATE);
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of closing at once.
		alertCancel(R.string.dialog_cancel_msg).show();
	}

	/**
	 * Fields are read and checked one at a time: name, date, comment, city, then eight spinners.
	 * The first empty text or spinner at position 0 shows its own alert and stops, so the task
	 * starts only when every field passes. For example, a blank comment stops before the city is
	 * even read.
	 */
	public void createPSV(View view) {
		PSV psv = new PSV();
		psv.setCliente_id(getPerson().getUsuario_id().toString());
		TextView temp = (TextView) findViewById(R.id.nomeEventoInput);
		psv.setNome_evento(temp.getText().toString().trim());

		if (TextUtils.isEmpty(psv.getNome_evento())) {
			alertDialog(R.string.nome_evento_obrigatorio).show();
		} else {
			psv.setData_evento(datePicker.getData().getText().toString()
					.trim());
			if (TextUtils.isEmpty(psv.getData_evento())) {
				alertDialog(R.string.data_evento_obrigatorio).show();
			} else {
				temp = (TextView) findViewById(R.id.comentarioInput);
				psv.setComentario(temp.getText().toString().trim());
				if (TextUtils.isEmpty(psv.getComentario())) {
					alertDialog(R.string.comentario_evento_obrigatorio).show();
				} else {
					temp = (TextView) findViewById(R.id.cidadeEventoInput);
					psv.setCidade_evento(temp.getText().toString().trim());
					if (TextUtils.isEmpty(psv.getCidade_evento())) {
						alertDialog(R.string.cidade_evento_obrigatorio).show();
					} else {
						Spinner tempSpinner = (Spinner) findViewById(R.id.climaDoEventoInput);
						if (tempSpinner.getSelectedItemPosition() == 0) {
							alertDialog(R.string.clima_evento_obrigatorio)
									.show();
						} else {
							psv.setClima_evento(tempSpinner
									.getSelectedItem().toString());
							tempSpinner = (Spinner) findViewById(R.id.origemDoEventoInput);
							if (tempSpinner.getSelectedItemPosition() == 0) {
								alertDialog(R.string.origem_evento_obrigatorio)
										.show();
							} else {
								psv.setOrigem_evento(tempSpinner
										.getSelectedItem().toString());
								tempSpinner = (Spinner) findViewById(R.id.relacaoComOrganizadorInput);
								if (tempSpinner.getSelectedItemPosition() == 0) {
									alertDialog(
											R.string.relacao_evento_obrigatorio)
											.show();
								} else {
									psv.setRelacao_organizador(tempSpinner
											.getSelectedItem().toString());
									tempSpinner = (Spinner) findViewById(R.id.horarioDoEventoInput);
									if (tempSpinner.getSelectedItemPosition() == 0) {
										alertDialog(
												R.string.horario_evento_obrigatorio)
												.show();
									} else {
										psv.setHora_evento(tempSpinner
												.getSelectedItem().toString());
										tempSpinner = (Spinner) findViewById(R.id.tipoDoEventoInput);
										if (tempSpinner
												.getSelectedItemPosition() == 0) {
											alertDialog(
													R.string.tipo_evento_obrigatorio)
													.show();
										} else {
											psv.setTipo_evento(tempSpinner
													.getSelectedItem()
													.toString());
											tempSpinner = (Spinner) findViewById(R.id.localDoEventoInput);
											if (tempSpinner
													.getSelectedItemPosition() == 0) {
												alertDialog(
														R.string.local_evento_obrigatorio)
														.show();
											} else {
												psv.setLocal_evento(tempSpinner
														.getSelectedItem()
														.toString());
												tempSpinner = (Spinner) findViewById(R.id.tipoDeTrajeInput);
												if (tempSpinner
														.getSelectedItemPosition() == 0) {
													alertDialog(
															R.string.traje_evento_obrigatorio)
															.show();
												} else {
													psv.setTipo_traje(tempSpinner
															.getSelectedItem()
															.toString());
													new CadastrarPSV()
															.execute(psv);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

		}
	}

	private void alertCriarPerfil() {
		// Not cancelable, so the user must pick one of the two buttons; the dialog is stored
		// through Persist while open, and both buttons clear it.
		Dialog dialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.criar_perfil_msg))
				.setCancelable(false)
				.setPositiveButton(R.string.cadastrar_agora,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Persist.setDialog(null);
								// Opens the profile form for a result tagged with
								// CRIAR_PERFIL_SUCESSO.
								goActivityForResult(
										ActivityPSVCadastrarPerfil.class,
										CRIAR_PERFIL_SUCESSO);

							}
						})
				.setNegativeButton(R.string.cadastrar_depois,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Persist.setDialog(null);
								// Skipping is recorded with the client's full name as the label.
								GAnalytics.trackEvent(getBaseContext(),
										"perfil-cliente-nao-preencheu", "pular",
										getPerson().getNome_completo());
							}
						}).create();

		dialog.show();
		Persist.setDialog(dialog);
	}

	private class CadastrarPSV extends AsyncTask<PSV, Boolean, String> {

		@Override
		protected String doInBackground(PSV... params) {
			publishProgress(true);

			String msg = null;
			try {
				// Any exception, not only server unavailability, becomes the same unavailable
				// message, and the progress bar is hidden before returning.
				msg = service.salvarPSV(params[0]).getMsg();
			} catch (Exception e) {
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
			if (values[0]) {
				showProgressBar();
			} else {
				hideProgressBar();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty message is success: the event is tracked and an interstitial hook is set
			// before the success dialog.
			if (TextUtils.isEmpty(result)) {
				GAnalytics.trackEvent(getBaseContext(), "psv-consultorias",
						"solicitar", getPerson().getNome_completo());

				setarHookInterstitial("depois-solicitar-psv");

				alertDialogSucess(R.string.sucesso_psv).show();
			} else {
				alertDialog(result).show();
			}
			hideProgressBar();
		}
	}

	private class ValidarPerfil extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs without progress updates, so no progress bar shows during the check.
			return service.validarPerfil(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// false means no profile: the event is tracked and the create-profile dialog is
			// offered.
			if (!result) {
				Log.i(TAG, "User n\u00e3o possui perfil");
				GAnalytics.trackEvent(getBaseContext(), "perfil-em-branco",
						"alertar", getPerson().getNome_completo());
				alertCriarPerfil();
			} else {
				Log.i(TAG, "User j\u00e1 possui perfil");
			}
			perfilValidado = true;
		}
	}
}
