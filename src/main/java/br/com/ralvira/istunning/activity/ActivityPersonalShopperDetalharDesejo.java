/*
 * Shows a single Desejo taken from IStunning's itensPersistidos map under KEY_DESEJO_SELECIONADO,
 * which another screen must have placed there. onCreate copies its fields into text views and
 * picks the status text from the number of attendances. When there is at least one attendance, the
 * "ver pecas" button becomes visible. The menu's delete action asks for confirmation and then runs
 * ApagarDesejo, which calls removerDesejo on the service; an empty reply counts as success.
 */
package br.com.ralvira.istunning.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServicePersonalShopper;
import br.com.ralvira.istunning.utility.Textos;

public class ActivityPersonalShopperDetalharDesejo extends HelperActivityBase {
	private final String TAG = ActivityPersonalShopperDetalharDesejo.class.getName();
	
	private TextView textoStatus;
	private TextView tipoPeca;
	private TextView tamanho;
	private TextView cor;
	private TextView faixaPreco;
	private TextView distanciaMaxima;
	private TextView detalheDesejo;
	private Button verPecas;
	
	private final ServicePersonalShopper service = new ServicePersonalShopper();
	
	/**
	 * Read while the activity object is being built, so the entry must already be in the map
	 * before this screen starts; the final field keeps that object for the whole life of the
	 * activity.
	 */
	private final Desejo desejo = (Desejo)IStunning.getInstance().itensPersistidos.get(ActivityPersonalShopperListaDesejos.KEY_DESEJO_SELECIONADO);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.detalhes_desejo);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));

			setContentView(R.layout.activity_personal_shopper_detalhar_desejo);
			
			textoStatus = (TextView)findViewById(R.id.textoStatusDesejo);
			Typeface typeFace = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
			textoStatus.setTypeface(typeFace);
			
			tipoPeca = (TextView)findViewById(R.id.tipoDePeca);
			tamanho = (TextView)findViewById(R.id.tamanho);
			cor = (TextView)findViewById(R.id.cor);
			faixaPreco = (TextView)findViewById(R.id.faixaPreco);
			distanciaMaxima = (TextView)findViewById(R.id.distanciaMaxima);
			detalheDesejo = (TextView)findViewById(R.id.detalhesDesejo);
			verPecas = (Button)findViewById(R.id.verPecas);
			
			// The attendance count arrives as a string and is parsed with Integer.valueOf. For
			// example, "2" shows the button and the attended text, while "0" shows the pending
			// text and leaves the button as the layout defines it.
			if(Integer.valueOf(desejo.getQtde_atendimentos()) > 0) {
				verPecas.setVisibility(View.VISIBLE);
				textoStatus.setText(getString(R.string.texto_desejo_atendido));
			} else {
				textoStatus.setText(getString(R.string.texto_desejo_pendente));
			}
			
			// Unlike the review step of the registration screen, empty values are shown as they
			// are, with no R.string.na placeholder.
			tipoPeca.setText(desejo.getNome_peca());
			tamanho.setText(desejo.getTamanho());
			cor.setText(desejo.getCor());
			faixaPreco.setText(getString(R.string.preco_de_ate, Textos.formatarDinheiro(desejo.getFaixa_preco_inicial()), Textos.formatarDinheiro(desejo.getFaixa_preco_final())));
			distanciaMaxima.setText(desejo.getGeoData().getDistancia_max_cliente_parceiro());
			detalheDesejo.setText(desejo.getDetalhe_desejo());
			
		}
		
	}
	
	public void verPecas(View view) {
		goActivityForResult(ActivityPersonalShopperVerPecas.class);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_detalhar_desejo, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Deletion starts only from the dialog's confirm callback, never directly from the menu
		// tap.
		if (item.getItemId() == R.id.action_apagar_desejo) {
			alertConfirm(R.string.deseja_realmente_apagar_desejo, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new ApagarDesejo().execute();
				}
			}).show();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Follows the same pattern as CadastrarDesejo: true or false progress toggles the bar, and the
	 * String result is a server message or the server_not_available text.
	 */
	private class ApagarDesejo extends AsyncTask<Void, Boolean, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			String result;
			publishProgress(true);

			try {
				TransactionTransport t = service.removerDesejo(getPerson().getUsuario_id(), desejo.getId());
				result = t.getMsg();
			
			} catch (ServerNotAvailable e) {
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				
				publishProgress(false);
				
				result = getResources().getString(R.string.server_not_available);
				
				return result;
			}
			
			publishProgress(false);
			
			return result;
		}
		
		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0]) {
				showProgressBar();
			} else {
				hideProgressBar();
			}
		};
		
		@Override
		protected void onPostExecute(String result) {
			// Hides the bar again even though doInBackground already published false, so it is
			// hidden on every path that reaches here.
			hideProgressBar();
			
			// An empty or null message means the removal succeeded.
			if (TextUtils.isEmpty(result)) {
				alertDialogSucess(R.string.desejo_excluido_sucesso).show();
			} else {
				alertDialog(result).show();
			}
		}
	}
	
}
