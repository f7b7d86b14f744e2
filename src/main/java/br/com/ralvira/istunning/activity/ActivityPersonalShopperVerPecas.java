/*
 * Lists the items of the wish chosen on the wish-list screen as a paged list and opens an item's
 * detail screen when one is tapped. The wish is taken from the shared map at construction, and its
 * id scopes every page request. Scrolling starts PecasDesejoList tasks that fetch up to 5 items in
 * the background and append them on the UI thread. An empty page marks the adapter as having
 * reached its end. Unlike the wish-list screen, this one does not reset the adapter on resume, so
 * items accumulate only through scrolling.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.PecaDesejo;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServicePersonalShopper;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.view.ArrayAdapterPaginado;
import br.com.ralvira.istunning.view.ArrayAdapterPecaDesejo;
import br.com.ralvira.istunning.view.PaginarOnScroll;

import java.util.ArrayList;
import java.util.List;

public class ActivityPersonalShopperVerPecas extends HelperActivityBase {

	private final String TAG = ActivityPersonalShopperVerPecas.class.getName();

	private final ServicePersonalShopper service = new ServicePersonalShopper();

	/**
	 * Read when the activity is constructed, so the wish must already be stored under
	 * KEY_DESEJO_SELECIONADO before this screen starts; its id is used by every page request.
	 */
	private final Desejo desejo = (Desejo) IStunning.getInstance().itensPersistidos.get(ActivityPersonalShopperListaDesejos.KEY_DESEJO_SELECIONADO);
	
	private List<PecaDesejo> list = new ArrayList<PecaDesejo>();

	/**
	 * Key under which the tapped item is stored in the shared map;
	 * ActivityPersonalShopperLocalizarLoja reads it when it is constructed.
	 */
	public static final String KEY_PECA_SELECIONADA = "peca_desejo_selecionada"; 

	private ListView listview;

	private ArrayAdapterPaginado<PecaDesejo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
		} else {
			setActionBar(R.string.ver_pecas);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
			setContentView(R.layout.fragment_listar_itens);
			generateList();
		}
	}
	
	/**
	 * Places the item in the shared map before the detail activity starts, so screens opened later
	 * can read it under KEY_PECA_SELECIONADA.
	 */
	private void showDetailPecaDesejo(PecaDesejo peca) {
		IStunning.getInstance().itensPersistidos.put(KEY_PECA_SELECIONADA, peca);
		goActivityForResult(ActivityPersonalShopperDetalharPeca.class);
	}
	
	private void generateList() {
		this.adapter = new ArrayAdapterPecaDesejo(this, list);
		this.adapter.setReachedEnd(false);
		listview = (ListView) findViewById(R.id.mainListView);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDetailPecaDesejo(((PecaDesejo) parent.getAdapter().getItem(position)));
			}
		});
		
	    listview.setOnScrollListener(
	    new PaginarOnScroll() {
	        @Override
	        public void onLoadMore(AbsListView view, int totalItemsCount) {
	            // Passes one less than the listener's count to the task, which sends it as the
	            // second argument of the item request, together with a page size of 5.
	            new PecasDesejoList().execute(totalItemsCount-1);
	        }
	    });
			
		LinearLayout view = (LinearLayout) findViewById(R.id.empty_list);
		TextView msg = (TextView) findViewById(R.id.empty_list_text);
		// The empty view reuses the message string of the wish-list screen.
		msg.setText(getString(R.string.empty_list_desejos));
		listview.setEmptyView(view);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Logs the same analytics event as the wish-list screen, with the user's full name.
		GAnalytics.trackEvent(this, "desejos", "visualizar-desejos", getPerson().getNome_completo());
	}
	
	private class PecasDesejoList extends AsyncTask<Integer, Boolean, List<PecaDesejo>> {
		
		@Override
		protected List<PecaDesejo> doInBackground(Integer... params) {
			List<PecaDesejo> list = new ArrayList<PecaDesejo>();
			try {
				// Fetches at most 5 items of the selected wish, starting from the value passed to
				// execute.
				TransactionTransport t = service.listarPecasDeDesejo(desejo.getId(), params[0], 5); // -> 5 = LIMITE POR PÁGINA
				// A code other than 3 returns an empty list, and a ServerNotAvailable leaves the
				// empty list created above, so both cases end paging in onPostExecute.
				if(t.getCode() == 3) {
					list = (List<PecaDesejo>) t.getResultList();
				} else {
					list = new ArrayList<PecaDesejo>();
				}
			} catch (ServerNotAvailable e) {
				Log.e(TAG, "Server not Available" );
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<PecaDesejo> list) {
			adapter.addAll(list);
			// An empty page sets the end flag, so a failed request also stops further loading.
			if (list.isEmpty()) {
				adapter.setReachedEnd(true);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
