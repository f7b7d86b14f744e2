/*
 * Creates a new piece and lists it in the brechic in one step, using the bitmap held by Persist as
 * its photo. confirmarAnuncio reads the form and checks piece type, quantity and expiry date in
 * that order, then starts CadastrarPeca. That task calls ServiceBrechic off the UI thread and
 * returns an error message, empty on success. On success the screen logs an analytics event, frees
 * the image held in Persist, sets the interstitial hook and closes.
 */
package br.com.ralvira.istunning.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.service.ServiceBrechic;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.FragmentDatePicker;
import br.com.ralvira.istunning.view.FragmentTipoPeca;
import br.com.ralvira.istunning.view.TextWatcherDinheiro;

import java.util.Calendar;

public class ActivityBrechicAnunciarPecaEnviada extends HelperActivityBase{

	private final String TAG = ActivityBrechicAnunciarPecaEnviada.class.getName();

	// -------> TOOLS

	private FragmentTipoPeca tipoPecaFragment;

	private FragmentDatePicker datePicker;

	// -------> END TOOLS

	// -------> SERVICES

	private final ServiceBrechic service = new ServiceBrechic();

	// -------> END SERVICES

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar(R.string.anunciar_brechic);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));

		if(checkLogin()){
			setContentView(R.layout.activity_brechic_enviar_e_anunciar);
			treatFocus();
			// Fragment lookups need the layout set first; tipoPecaFragment supplies the selected
			// type's id and name.
			tipoPecaFragment = (FragmentTipoPeca) getFragmentManager().findFragmentById(R.id.tipoPecaFragment);

			EditText valor=(EditText)findViewById(R.id.valorVendaInput);
	        valor.addTextChangedListener(new TextWatcherDinheiro(valor));
			
			setDatePicker();


		}else{
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		}

	}

	private void setDatePicker(){
		datePicker = (FragmentDatePicker)getFragmentManager().findFragmentById(R.id.dataExpiracaoInput);
		datePicker.setProximoCampo(findViewById(R.id.qtdeInput));
		// The minimum date is the current moment, so a past expiry cannot be chosen; quantity is
		// the picker's next field.
		datePicker.setMinDate(Calendar.getInstance().getTime());
	}

	public void confirmarAnuncio(View v){

		EditText nomeInput = (EditText)findViewById(R.id.nomeInput);

		Peca closet = new Peca();
		
		// A null id means no type was chosen; the method stops there with an error dialog and
		// builds nothing more.
		Integer tipo=tipoPecaFragment.getIdTipoPecaSelecionado();
		
		if(tipo==null){
			alertDialog(R.string.detail_tipo_peca_obrigatorio).show();
			return;
		}
		
		closet.setTipo_peca(tipo.toString());

		String nome = nomeInput.getText().toString().trim();

		// A name that is blank after trimming falls back to the selected type's name; for example,
		// only spaces typed in nomeInput gives the type name.
		if(TextUtils.isEmpty(nome))
			nome=tipoPecaFragment.getNomeTipoPecaSelecionado();

		closet.setNome(nome);

		TextView tamanho = (TextView)findViewById(R.id.tamanhoInput);
		closet.setTamanho(tamanho.getText().toString());

		TextView marca = (TextView)findViewById(R.id.marcaInput);
		closet.setMarca(marca.getText().toString());

		TextView qtde = (TextView)findViewById(R.id.qtdeInput);
		closet.setQuantidade_itens_disponivel(qtde.getText().toString());
		
		if(TextUtils.isEmpty(closet.getQuantidade_itens_disponivel())){
			alertDialog(R.string.detail_qtde_disponivel_obrigatorio).show();
		}else{
			
			closet.setData_expirar(datePicker.getData().getText().toString());
			
			if(TextUtils.isEmpty(closet.getData_expirar())){
				alertDialog(R.string.detail_data_expiracao_obrigatorio).show();
			}else{
			
				TextView valorVenda = (TextView)findViewById(R.id.valorVendaInput);
				// Textos.desFormatarDinheiro undoes the money formatting that TextWatcherDinheiro
				// adds while typing.
				closet.setValor_para_venda(Textos.desFormatarDinheiro(valorVenda.getText().toString()));

				TextView comentario = (TextView)findViewById(R.id.comentarioInput);
				closet.setComentario(comentario.getText().toString());


				// The photo is the bitmap held by Persist, resized and turned into bytes for
				// upload.
				byte[] image = Imagens.getByteArrayFromResizedBitmap(Persist.getBitmap());

				closet.setFiledata(image);

				new CadastrarPeca().execute(closet);
			}
		
		}

		
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation through alertCancel instead of closing at once.
		alertCancel(R.string.dialog_cancel_msg).show();
	}

	private class CadastrarPeca extends  AsyncTask<Peca, Boolean, String>{
		@Override
		protected String doInBackground(Peca... params) {
			publishProgress(true);

			String msgErro;
			// Any exception from the call, not only server errors, is reported as the
			// server-not-available message.
			try {
				msgErro = service.anunciarBrechic(params[0], getPerson().getUsuario_id()).getMsg();
			} catch (Exception e) {

				publishProgress(false);
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				return getResources().getString(R.string.server_not_available);
			}

			publishProgress(false);

			return msgErro;
		} 


		@Override
		protected void onProgressUpdate(Boolean... values) {
			if(values[0])
				showProgressBar();
			else
				hideProgressBar();
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressBar();

			if( TextUtils.isEmpty(result)){


				// The event label is the image source held by Persist, read here before the dialog
				// releases it.
				GAnalytics.trackEvent(getBaseContext(), "closet-nova-peca", Persist.getImageSource(), getPerson().getNome_completo());

				AlertDialog alerta = alertDialogSucess(R.string.anuncio_efetuado);
				alerta.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Clearing the Persist image source and bitmap after success drops the
						// uploaded image before the screen closes.
						dialog.dismiss();
						Persist.setDialog(null);
						Persist.releaseImageSource();
						Persist.releaseBitmap();
						setarHookInterstitial("depois-anunciar-brechic-via-brechic");
						finish();
					}
				});
				alerta.show();

			}else{
				alertDialog(result).show();
			}
		}
	}

}
