/*
 * Builds a new catalogue piece from the partner's form and the bitmap held in Persist, then
 * submits it to the external shop service on a background task. onCreate sets up the form only for
 * a logged-in user. confirmarAnuncio checks the required fields in a fixed order before it starts
 * CadastrarPeca. The task treats an empty message as success, and the success dialog's OK handler
 * releases the shared Persist image state and closes the screen.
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
import br.com.ralvira.istunning.service.ServiceLojaExterna;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.FragmentDatePicker;
import br.com.ralvira.istunning.view.FragmentTipoPeca;
import br.com.ralvira.istunning.view.TextWatcherDinheiro;

import java.util.Calendar;

public class ActivityParceiroAnunciarPecaEnviada extends HelperActivityBase{

	
	private final String TAG = ActivityParceiroAnunciarPecaEnviada.class.getName(); 
	
	private FragmentTipoPeca tipoPecaFragment;
	private FragmentDatePicker datePicker;
	
	/**
	 * Without a login the activity logs and finishes before setContentView, so the fragment and
	 * date-picker fields stay null in that case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setActionBar(R.string.cadastrar_peca);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
		
		if( checkLogin() ){
			setContentView(R.layout.activity_brechic_enviar_e_anunciar);
			
			TextView comentarioLabel = (TextView) findViewById(R.id.comentarioLabel);
			comentarioLabel.setText(R.string.detail_descricao);
			
			TextView confirmarButton = (TextView) findViewById(R.id.confirmarButton);
			confirmarButton.setText(R.string.cadastrar);
			
			treatFocus();
			
			tipoPecaFragment = (FragmentTipoPeca) getFragmentManager().findFragmentById(R.id.tipoPecaFragment);
			
			EditText valor = (EditText) findViewById(R.id.valorVendaInput); 
			// The money watcher formats the typed value, and confirmarAnuncio strips that
			// formatting again with Textos.desFormatarDinheiro before storing it.
			valor.addTextChangedListener( new TextWatcherDinheiro(valor) );
			
			setDatePicker();
		}
		else {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		}

	}
	
	/**
	 * Needs the date-picker fragment declared in the layout. The minimum date is the current
	 * moment, so past expiry dates are excluded, and the quantity field is given as the next
	 * field.
	 */
	private void setDatePicker(){
		datePicker = (FragmentDatePicker) getFragmentManager().findFragmentById(R.id.dataExpiracaoInput);
		datePicker.setProximoCampo( findViewById(R.id.qtdeInput) );
		datePicker.setMinDate( Calendar.getInstance().getTime() );
	}
	
	/**
	 * Stops at the first failed check with one alert: piece type, then quantity, then expiry date.
	 * The upload starts only when all three pass. Size, brand, price and description are optional
	 * and are copied as typed.
	 */
	public void confirmarAnuncio(View v){
		TextView nomeView = (EditText) findViewById(R.id.nomeInput);
		
		final Peca closet = new Peca();
		Integer tipo = tipoPecaFragment.getIdTipoPecaSelecionado();
		
		if( tipo == null ){
			alertDialog(R.string.detail_tipo_peca_obrigatorio).show();
		}
		else {
			closet.setTipo_peca( tipo.toString() );
			String nome = nomeView.getText().toString().trim();
			// A name that is blank after trimming falls back to the selected type's name.
			if( TextUtils.isEmpty(nome) ){
				nome = tipoPecaFragment.getNomeTipoPecaSelecionado();
			}
			closet.setNome( nome );
				
			TextView tamanhoView = (TextView) findViewById(R.id.tamanhoInput);
			closet.setTamanho( tamanhoView.getText().toString() );
		
			TextView marcaView = (TextView) findViewById(R.id.marcaInput);
			closet.setMarca( marcaView.getText().toString() );
			
			TextView qtdeView = (TextView) findViewById(R.id.qtdeInput);
			closet.setQuantidade_itens_disponivel( qtdeView.getText().toString() );
			
			if( TextUtils.isEmpty(closet.getQuantidade_itens_disponivel()) ){
				alertDialog(R.string.detail_qtde_disponivel_obrigatorio).show();
			}
			else{
				closet.setData_expirar( datePicker.getData().getText().toString() );
				
				if(TextUtils.isEmpty(closet.getData_expirar())){
					alertDialog(R.string.detail_data_expiracao_obrigatorio).show();
				}
				else{
					TextView valorView = (TextView) findViewById(R.id.valorVendaInput);
					closet.setValor_para_venda( Textos.desFormatarDinheiro( valorView.getText().toString() ) );
					
					TextView comentarioView = (TextView) findViewById(R.id.comentarioInput);
					closet.setDescricao( comentarioView.getText().toString() );
							
					// The image comes from the shared Persist bitmap, which is resized and turned
					// into bytes before upload.
					byte[] image = Imagens.getByteArrayFromResizedBitmap(Persist.getBitmap());
					
					closet.setFiledata(image);
								
					new CadastrarPeca().execute(closet);
				}
			}
		}
	}
	
	/**
	 * Back asks for confirmation through a cancel dialog instead of leaving at once.
	 */
	@Override
    public void onBackPressed() {
        alertCancel(R.string.dialog_cancel_msg).show();
	}

	/**
	 * Runs the upload off the UI thread. Progress values true and false show and hide the progress
	 * bar, and the returned string is the server message, where empty means success.
	 */
	private class CadastrarPeca extends AsyncTask<Peca, Boolean, String>{

		@Override
		protected String doInBackground(Peca...peca) {
			publishProgress(true);
			String msg;
			try {
				msg = ServiceLojaExterna.getInstance().enviarVitrine(peca[0], getPerson().getApp_lojinha_params().getProprietario_id() ).getMsg();
			} catch (Exception e) {
				// Any exception becomes the server-not-available text, which is non-empty and so
				// is shown as an error in onPostExecute.
				publishProgress(false);
				e.printStackTrace();
				msg = getResources().getString(R.string.server_not_available);
				return msg;
			}
			publishProgress(false);
			return msg;
		}
		
		@Override
		protected void onProgressUpdate(Boolean...progress) {
			if(progress[0]){
				showProgressBar();
			}
			else{
				hideProgressBar();
			}
		}
		@Override
		protected void onPostExecute(String msg) {
			hideProgressBar();
			if(TextUtils.isEmpty(msg))
			{	
				GAnalytics.trackEvent(getBaseContext(), "shopping-vitrine-nova-peca", Persist.getImageSource(), getPerson().getNome_completo());
				
				AlertDialog dialog = alertDialogSucess(R.string.anuncio_efetuado);
					
				dialog.setButton( DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The Persist dialog and image state are released only after a successful
						// upload, so after a failure the picture is still held and confirm can be
						// pressed again.
						Persist.setDialog(null);
						Persist.releaseImageSource();
						Persist.releaseBitmap();
						setarHookInterstitial("depois-salvar-foto-vitrine-shopping");
						finish();
					}
				});

				dialog.show();
			}
			else {
				alertDialog(msg).show();
			}
		}
	}
}
