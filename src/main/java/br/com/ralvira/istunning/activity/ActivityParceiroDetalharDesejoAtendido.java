/*
 * Shows one wish with its request and conclusion dates, and below it a paged list of the pieces
 * linked to it. onCreate fills the header from the wish, and generateList wires an initially empty
 * adapter whose pages arrive from PecaList as the user scrolls. Tapping a piece stores it in
 * Persist and opens the offer detail screen for a result. The wish must already be stored under
 * KEY_DESEJO_SELECIONADO when the activity is constructed, because the field is read at that time.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceParceiro;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.ArrayAdapterPaginado;
import br.com.ralvira.istunning.view.ArrayAdapterPeca;
import br.com.ralvira.istunning.view.PaginarOnScroll;

import java.util.ArrayList;
import java.util.List;

public class ActivityParceiroDetalharDesejoAtendido extends HelperActivityBase {

	private final String TAG = ActivityParceiroDetalharDesejoAtendido.class.getName(); 
	private final ServiceParceiro service = new ServiceParceiro();
	public static final String KEY_DESEJO_SELECIONADO = "desejo_selecionado";
	/**
	 * Read once when the instance is built, so it reflects whatever was stored under the key at
	 * launch. If nothing was stored there, the header setup in onCreate fails.
	 */
	private final Desejo desejo = (Desejo) IStunning.getInstance().itensPersistidos.get(KEY_DESEJO_SELECIONADO);
	public static final String KEY_PECA_SELECIONADA = "peca_desejo_selecionada";

	private TextView corETamanho, tipoPeca, faixaPreco, solicitacao, conclusao;
	private ListView listview;
	private List<Peca> list = new ArrayList<Peca>();
	private ArrayAdapterPaginado<Peca> adapter;

	/**
	 * Shown only when a header field is null; an empty string is displayed as it is.
	 */
	private static final String NA_STRING = "N.A.";
	private static final String R$_NA_STRING = "R$ N.A.";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.detalhes_desejo);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
			
			setContentView(R.layout.fragment_detalhe_desejos);
			
			listview = (ListView) findViewById(R.id.mainListView);

			solicitacao = (TextView) findViewById(R.id.detalhe_solicitacao);
			conclusao   = (TextView) findViewById(R.id.detalhe_conclusao);
			tipoPeca = (TextView) findViewById(R.id.detalhe_tipoPeca);
			corETamanho = (TextView) findViewById(R.id.detalhe_corETamanho);
			faixaPreco = (TextView) findViewById(R.id.detalhe_faixaPreco); 

			// The dates are passed as stored into the formatted resource strings, with no null
			// fallback.
			solicitacao.setText(getString(R.string.solicitacao, desejo.getData_solicitacao()));
			conclusao.setText(getString(R.string.conclusao, desejo.getData_conclusao()));
			tipoPeca.setText(desejo.getNome_peca() == null? NA_STRING: desejo.getNome_peca());
			corETamanho.setText(getString(R.string.cor_e_tamanho,
					desejo.getCor() == null? NA_STRING: desejo.getCor(),
					desejo.getTamanho() == null? NA_STRING: desejo.getTamanho()));
			faixaPreco.setText(getString(R.string.preco_de_ate,
					desejo.getFaixa_preco_inicial() == null? R$_NA_STRING: Textos.formatarDinheiro(desejo.getFaixa_preco_inicial()),
					desejo.getFaixa_preco_final() == null? R$_NA_STRING: Textos.formatarDinheiro(desejo.getFaixa_preco_final())));

			generateList();
		}
	}

	/**
	 * The list starts empty with reachedEnd set to false. Each batch from PecaList is appended to
	 * the same adapter, and the empty-list view is shown while the adapter holds no pieces.
	 */
	private void generateList() {

		adapter = new ArrayAdapterPeca(this, list);
		adapter.setReachedEnd(false);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter adapter = parent.getAdapter();
				Peca peca = (Peca) adapter.getItem(position);
				showDetailPeca(peca);
			}
		});

		listview.setOnScrollListener(new PaginarOnScroll() {
			@Override
			public void onLoadMore(AbsListView view, int totalItemsCount) {
				// The page argument is one less than the count the scroll listener reports, so a
				// count of 6 requests 5. Each request asks for five pieces.
				new PecaList().execute(totalItemsCount - 1);
			}
		});

		LinearLayout view = (LinearLayout) findViewById(R.id.empty_list);
		TextView msg = (TextView) findViewById(R.id.empty_list_text);
		msg.setText(getString(R.string.empty_list_desejos));
		listview.setEmptyView(view);
	}

	private void showDetailPeca(Peca peca) {
		Persist.setPecaVenda(peca);
		goActivityForResult(ActivityShoppingOfertasDetalharPeca.class);
	}

	/**
	 * Tracks the view event on every start, including returns from the piece detail screen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GAnalytics.trackEvent(this, "desejos", "visualizar-desejos", getPerson().getNome_completo());
	}

	private class PecaList extends AsyncTask<Integer, Boolean, List<Peca>> {

		@Override
		protected List<Peca> doInBackground(Integer... pages) {
			List<Peca> list = new ArrayList<Peca>();
			try {
				TransactionTransport t = service.listarPecasDeDesejo(
						desejo.getId(),
						getString(R.string.parceiro_url),
						pages[0], 5);

				// Only code 3 yields the result list; any other code gives an empty batch.
				if(t.getCode() == 3){
					list = (List<Peca>) t.getResultList();
				}
				else{
					list = new ArrayList<Peca>();
				}
			} catch (ServerNotAvailable e) {
				// On a server failure the empty list created above is returned unchanged.
				Log.e(TAG, "Server not Available");
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Peca> list) {
			adapter.addAll(list);
			// An empty batch, whether from the server or from a failure, sets reachedEnd on the
			// adapter.
			if(list.isEmpty()) {
				adapter.setReachedEnd(true);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
