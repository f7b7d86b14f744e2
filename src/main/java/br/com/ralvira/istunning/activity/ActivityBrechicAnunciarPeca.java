/*
 * Lets a logged-in user put a piece already held by Persist up for sale in the brechic. The screen
 * shows that piece's image and name and collects price, comment, quantity and expiry date.
 * actionAdicionar checks quantity, then expiry date, and only then starts AdicionarBrechic, which
 * calls ServiceMeuCloset off the UI thread and returns an error message, empty meaning success. On
 * success the id returned by the server is written back into the Persist piece and the user is
 * sent to the piece detail screen.
 */
package br.com.ralvira.istunning.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceMeuCloset;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.FragmentDatePicker;
import br.com.ralvira.istunning.view.TextWatcherDinheiro;

import java.util.Calendar;

public class ActivityBrechicAnunciarPeca extends HelperActivityBase{
	
	private final String TAG = ActivityBrechicAnunciarPeca.class.getName();

	// -------> SERVICES

	private final ServiceMeuCloset closetService = new ServiceMeuCloset();

	// -------> END SERVICES
	
	private FragmentDatePicker datePicker;

	/**
	 * Last piece built by actionAdicionar; it is rebuilt on each tap of the add button.
	 */
	private Peca peca = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar(R.string.adicionar_brechic);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
		
		if(checkLogin()){
			setContentView(R.layout.activity_brechic_anunciar);
			treatFocus();
			
			TextView nomePeca = (TextView)findViewById(R.id.nomePeca);
			
			ImageView img = (ImageView) findViewById(R.id.imgPeca);
			
			Imagens.loadPictures(img, Persist.getPecaVenda().getUrl_imagem());

			nomePeca.setText(Textos.cleanAll(Persist.getPecaVenda().getNome()));
			
			// The extra fields of the layout are hidden; only price, comment, quantity and date
			// are read on this screen.
			findViewById(R.id.camposExtras).setVisibility(View.GONE);
			
			EditText valor=(EditText)findViewById(R.id.valorVendaInput);
	        // Formats the price as money while typing; actionAdicionar strips that format again
	        // with Textos.desFormatarDinheiro.
	        valor.addTextChangedListener(new TextWatcherDinheiro(valor));
			
			setDatePicker();
		}else{
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		}
		
	}
	
	private void setDatePicker(){
		// The date picker is a fragment inside the layout, so this must run after setContentView.
		// The minimum date is now, so no past expiry can be picked, and the quantity field is
		// registered as the picker's next field.
		datePicker = (FragmentDatePicker)getFragmentManager().findFragmentById(R.id.dataExpiracaoInput);
		datePicker.setProximoCampo(findViewById(R.id.qtdeInput));
		datePicker.setMinDate(Calendar.getInstance().getTime());
	}
	
	public void adicionarBrechic(View view){
		
		actionAdicionar();
		
		
	}
	
	
	@Override
	public void onBackPressed() {

		hideSoftKeyboard();

		new AlertDialog.Builder(this).setMessage(R.string.dialog_cancel_msg)
		.setCancelable(true)
		.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
			
			
			public void onClick(DialogInterface dialog, int id) {
				// Returns RESULT_OK with an empty intent to the caller, closes this screen and
				// opens the piece detail screen.
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);     
				finish();
				goActivityForResult(ActivityMeuClosetDetalharPeca.class);
			}
		}).setNegativeButton(R.string.no, null).show();

	}
	
	private void actionAdicionar(){
		
		// A fresh Peca is built holding the id and full price of the stored piece plus the edited
		// fields.
		peca = new Peca();
		peca.setId(Persist.getPecaVenda().getId());
		peca.setValor_cheio(Persist.getPecaVenda().getValor_cheio());
		
		
		TextView valorVenda = (TextView)findViewById(R.id.valorVendaInput);
		peca.setValor_para_venda(Textos.desFormatarDinheiro(valorVenda.getText().toString()));
		
		TextView comentario = (TextView)findViewById(R.id.comentarioInput);
		peca.setComentario(comentario.getText().toString());
		
		TextView qtde = (TextView)findViewById(R.id.qtdeInput);
		peca.setQuantidade_itens_disponivel(qtde.getText().toString());

		if(TextUtils.isEmpty(peca.getQuantidade_itens_disponivel())){
			alertDialog(R.string.detail_qtde_disponivel_obrigatorio).show();
		}else{
			// The expiry date is read only once quantity passes, so the user sees one error dialog
			// at a time.
			peca.setData_expirar(datePicker.getData().getText().toString());
			
			if(TextUtils.isEmpty(peca.getData_expirar())){		
				alertDialog(R.string.detail_data_expiracao_obrigatorio).show();
			}else{
				new AdicionarBrechic().execute(peca);
			}
		}
		
		
	}
	
	
	private class AdicionarBrechic extends  AsyncTask<Peca, Boolean, String>{
		@Override
		protected String doInBackground(Peca... params) {
			// publishProgress hands the flag to onProgressUpdate on the UI thread, which shows or
			// hides the progress bar.
			publishProgress(true);
			String msgErro;
			TransactionTransport result;
			try {
				result= closetService.adicionarBrechic(getPerson().getUsuario_id(),params[0]);
				// Code 3 carries the new brechic item id in msg: it is stored on the Persist piece
				// and msg is cleared, so a null message reaches onPostExecute as success. Any
				// other code passes its msg on as the error text.
				if(result.getCode()==3){
					Persist.getPecaVenda().setBrechic_item_id(result.getMsg());
					result.setMsg(null);
				}
				msgErro = result.getMsg();
			} catch (ServerNotAvailable e) {

				// On ServerNotAvailable the localized message itself is returned, so onPostExecute
				// shows it as the error.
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

			// isEmpty is true for both null and an empty string, so either one means the listing
			// was accepted.
			if( TextUtils.isEmpty(result)){


				// The label names the stored piece, since the locally built peca has no name.
				GAnalytics.trackEvent(getBaseContext(), "brechic-oferta-peca", getPerson().getNome_completo(),Persist.getPecaVenda().getNome());


				AlertDialog alerta = alertDialogSucess(R.string.dialog_adicionar_message_ok);
				alerta.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Clears the dialog held by Persist before leaving for the detail screen.
						Persist.setDialog(null);
						finish();
						goActivityForResult(ActivityMeuClosetDetalharPeca.class);
					}
				});
				alerta.show();

			}else{
				alertDialog(result).show();
			}
		}
	}



}
