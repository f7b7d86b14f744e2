/*
 * Shows one pending wish taken from the app-wide itensPersistidos map and lets the partner either
 * decline it or go on to answer it. onCreate fills the detail layout, hides the status and
 * maximum-distance rows and reveals the request date. The menu either asks for confirmation and
 * runs ApagarDesejo in the background, or opens the piece selection screen for a result. The wish
 * is read at construction, so it must be stored before launch.
 */
package br.com.ralvira.istunning.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceParceiro;
import br.com.ralvira.istunning.utility.Textos;

public class ActivityParceiroDetalharDesejoPendente extends HelperActivityBase {

	private final String TAG = ActivityParceiroDetalharDesejoPendente.class.getName(); 
	private final ServiceParceiro service = new ServiceParceiro();
	/**
	 * Stored by the pending-wish list before launch.
	 */
	private final Desejo desejo = (Desejo) IStunning.getInstance().itensPersistidos.get(ActivityParceiroListaDesejosPendentes.KEY_DESEJO_SELECIONADO);
	private TextView solicitacao;
	private TextView tipoPeca;
	private TextView tamanho;
	private TextView cor;
	private TextView faixaPreco;
	private TextView detalheDesejo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if( !checkLogin() ) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.detalhes_desejo);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
			
			setContentView(R.layout.activity_personal_shopper_detalhar_desejo);
			
			findViewById(R.id.textoStatusDesejo).setVisibility(View.GONE); // Não tem status. Sempre é pendente

			solicitacao = (TextView) findViewById(R.id.solicitacao);
			solicitacao.setVisibility(View.VISIBLE); // Esse campo está escondido por padrão
			
			tipoPeca = (TextView) findViewById(R.id.tipoDePeca);
			tamanho = (TextView) findViewById(R.id.tamanho);
			cor = (TextView) findViewById(R.id.cor);
			faixaPreco = (TextView) findViewById(R.id.faixaPreco);

			// The maximum-distance value, its title and its separator are hidden together, so no
			// empty row is left.
			View distanciaMaxima = findViewById(R.id.distanciaMaxima);
			distanciaMaxima.setVisibility(View.GONE);

			View tituloDistanciaMaxima = findViewById(R.id.distanciaMaximaTitulo);
			tituloDistanciaMaxima.setVisibility(View.GONE);

			View distanciaMaximaSeparator = findViewById(R.id.distanciaMaximaSeparator);
			distanciaMaximaSeparator.setVisibility(View.GONE);

			detalheDesejo = (TextView) findViewById(R.id.detalhesDesejo);
			
			// A null or empty size, colour or price bound falls back to these resource texts. The
			// piece name and the free-text detail are shown without any fallback.
			String na = getString(R.string.na);
			String naDinheiro = getString(R.string.na_dinheiro);

			solicitacao.setText(getString(R.string.solicitacao, desejo.getData_solicitacao()));
			tipoPeca.setText(desejo.getNome_peca());
			tamanho.setText(TextUtils.isEmpty(desejo.getTamanho()) ? na : desejo.getTamanho());
			cor.setText(TextUtils.isEmpty(desejo.getCor()) ? na : desejo.getCor());
			faixaPreco.setText(getString(R.string.preco_de_ate, 
					TextUtils.isEmpty(desejo.getFaixa_preco_inicial()) ? naDinheiro : Textos.formatarDinheiro(desejo.getFaixa_preco_inicial()),
					TextUtils.isEmpty(desejo.getFaixa_preco_final()) ? naDinheiro : Textos.formatarDinheiro(desejo.getFaixa_preco_final())));
			detalheDesejo.setText(desejo.getDetalhe_desejo());
		}
	}
	
	/**
	 * The menu resource named for answered wishes supplies both the delete action and the answer
	 * action used below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_parceiro_detalhar_desejo_atendido, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Returns true for the two handled items and the superclass result for anything else.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_apagar_desejo) {
			// The deletion runs only after the user confirms in the dialog.
			alertConfirm(R.string.deseja_realmente_nao_responder_este_desejo, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new ApagarDesejo().execute();
				}
			}).show();
		}
		else if(id == R.id.action_responder_desejo) {
			// The selection screen is opened for a result; this activity stays on the back stack
			// underneath it.
			goActivityForResult(ActivityParceiroSelecionarPecas.class);
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Deletes the wish on the server. An empty message means success and shows a success alert;
	 * otherwise the server text or the unavailable text is shown. The activity stays open in both
	 * cases.
	 */
	private class ApagarDesejo extends AsyncTask<Void, Boolean, String>{
		
		@Override
		protected String doInBackground(Void... params) {
			String result;
			publishProgress(true);

			try {
				TransactionTransport t = service.removerDesejo(getString(R.string.parceiro_url), desejo.getId());
				result = t.getMsg();
			} catch (ServerNotAvailable e) {
				// Only ServerNotAvailable is caught here, and its resource text is returned as the
				// error message.
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				publishProgress(false);
				return getResources().getString(R.string.server_not_available);
			}

			publishProgress(false);
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Boolean... progress) {
			if(progress[0])
				showProgressBar();
			else
				hideProgressBar();
		}
		
		@Override
		protected void onPostExecute(String result) {
			hideProgressBar();
			if(TextUtils.isEmpty(result)){
				alertDialogSucess(R.string.desejo_excluido_sucesso).show();
			}else {
				alertDialog(result).show();
			}
		}
	}

}
