/*
 * Sends a purchase offer for the piece held by Persist. The screen shows the buyer's email and the
 * piece name with its asking price. actionBuy packs buyer, seller and piece details, plus the
 * typed offer and message, into an Oferta that ServiceEmail sends on a background task. An empty
 * reply message counts as success and triggers the analytics event, the interstitial hook and a
 * success dialog.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Oferta;
import br.com.ralvira.istunning.service.ServiceEmail;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.TextWatcherDinheiro;

public class ActivityBrechicFazerOferta extends HelperActivityBase{
	
	private final String TAG = ActivityBrechicFazerOferta.class.getName();
	
	// -------> SERVICES
	
	private final ServiceEmail service = new ServiceEmail();
	protected TextView de;
	
	// -------> END SERVICES

	protected EditText valor;
	protected TextView item;
	/**
	 * Hook name and analytics category used after a successful offer; because these fields are
	 * protected, a subclass can set different ones.
	 */
	protected String hook ="depois-fazer-oferta-brechic";
	protected String tagAnalytics="brechic-oferta-compra";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar(R.string.buy);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));

		if(checkLogin()){
			setContentView(R.layout.activity_oferta);
			treatFocus();

			de = (TextView)findViewById(R.id.buy_de);
			item = (TextView)findViewById(R.id.buy_item);

			valor = (EditText)findViewById(R.id.valorInput);
			
			valor.addTextChangedListener(new TextWatcherDinheiro(valor));

			// Without an asking price the item line asks to confirm with the seller. With one, for
			// example "49.9" is parsed as a Float, formatted to "49.90" and shown as " (R$49,90)"
			// with a comma.
			String append = " (" + getString(R.string.confirm_seller) + ")";

			if(Persist.getPecaVenda().getValor_para_venda()!=null){
				Float valorPraVenda = Float.valueOf(Persist.getPecaVenda().getValor_para_venda());
				append = " (R$"+String.format("%.2f", valorPraVenda).replace(".", ",")+")";
			}

			de.setText(getPerson().getEmail());
			item.setText(Textos.cleanAll(Persist.getPecaVenda().getNome()) + append);
		}else{
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		}
		
	}
	
	public void actionBuy(final View view){
		Oferta email = new Oferta();
		
		email.setEmail_cliente(getPerson().getEmail());
		email.setEmail_vendedor(Persist.getPecaVenda().getEmail_dona());
		email.setNome_cliente(getPerson().getNome_completo());
		email.setNome_produto(Persist.getPecaVenda().getNome());
		email.setNome_vendedor(Persist.getPecaVenda().getNome_dona());
		email.setUrl_imagem(Persist.getPecaVenda().getUrl_imagem());
		email.setValor_para_venda(Persist.getPecaVenda().getValor_para_venda());
		
		EditText valorOfertado = (EditText)findViewById(R.id.valorInput);
		EditText mensagem = (EditText)findViewById(R.id.msgInput);

		// The offered value is sent as typed, still in the money format applied by
		// TextWatcherDinheiro.
		email.setValor_ofertado(valorOfertado.getText().toString());
		email.setMensagem(mensagem.getText().toString());
		email.setTipo_vitrine(Persist.getTipo_vitrine());

		new EnviarEmail().execute(email);
	}
	
	private class EnviarEmail extends  AsyncTask<Oferta, Boolean, String>{
		@Override
		protected String doInBackground(Oferta... params) {
			publishProgress(true);
			String msgErro;
			try {

				msgErro = service.enviarOferta(params[0]).getMsg();
				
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
			
			// A null or empty result means the offer was sent; otherwise the returned text is the
			// error shown.
			if( TextUtils.isEmpty(result)){

				// The analytics label pairs the seller name with the piece name.
				GAnalytics.trackEvent(getBaseContext(), tagAnalytics, Persist.getPecaVenda().getNome_dona(),Persist.getPecaVenda().getNome());

				setarHookInterstitial(hook);
				alertDialogSucess(R.string.dialog_sucesso_email).show();
			}else{
				alertDialog(result).show();
			}
		}
		
		
	}

}
