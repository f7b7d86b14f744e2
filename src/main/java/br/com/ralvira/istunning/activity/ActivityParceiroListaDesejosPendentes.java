/*
 * Lists a logged-in partner's pending wishes page by page and opens a detail screen for the tapped
 * one. The adapter, click and scroll listeners are rebuilt in generateList on every resume, so
 * each visit starts from an empty list. DesejoList tasks fetch pages in the background and append
 * them on the UI thread until one comes back empty. The selected wish is passed on through the
 * application's itensPersistidos map.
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
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceParceiro;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.view.ArrayAdapterDesejoParceiro;
import br.com.ralvira.istunning.view.ArrayAdapterPaginado;
import br.com.ralvira.istunning.view.PaginarOnScroll;

import java.util.ArrayList;
import java.util.List;

public class ActivityParceiroListaDesejosPendentes extends HelperActivityBase{
	
	private final String TAG = ActivityParceiroListaDesejosPendentes.class.getName();

	private final ServiceParceiro service = new ServiceParceiro();
	
	public static final String KEY_DESEJO_SELECIONADO = "desejo_selecionado";
	private ListView listview;
	private ArrayAdapterPaginado<Desejo> adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing login ends the activity here, before the content view is set.
		if(!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.desejos_pendentes);
			// The layout is set here because generateList, which runs from onResume after
			// onCreate, looks its views up in it.
			setContentView(R.layout.fragment_listar_itens);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter and listeners are rebuilt on every resume around an empty list, and the
		// scroll listener loads the pending wishes again from the first page.
		generateList();
	}

	private void showDetailDesejo(Desejo desejo){
		// The detail screen gets the wish from this shared map under KEY_DESEJO_SELECIONADO, so
		// the put comes before the activity starts.
		IStunning.getInstance().itensPersistidos.put(KEY_DESEJO_SELECIONADO, desejo); 
		goActivityForResult(ActivityParceiroDetalharDesejoPendente.class);
	}
	
	private void generateList() {
		
		// Each call gets a new adapter around a new empty list, so rows from a previous visit are
		// not carried over.
		adapter = new ArrayAdapterDesejoParceiro(this, new ArrayList<Desejo>());
		
		adapter.setReachedEnd(false);
		
		listview = (ListView) findViewById(R.id.mainListView);
		
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
		      Desejo item = (Desejo) parent.getAdapter().getItem(position);
		      showDetailDesejo(item);
		    }
		  });	
		
		listview.setOnScrollListener(new PaginarOnScroll() {
			
			@Override
			public void onLoadMore(AbsListView view, int totalItemsCount) {
				// The offset is the reported count minus one: a count of 5 requests from 4.
				new DesejoList().execute(totalItemsCount - 1);
			}
		});
		
		LinearLayout view = (LinearLayout) findViewById(R.id.empty_list);		
		TextView msg = (TextView)findViewById(R.id.empty_list_text);
		msg.setText(getString(R.string.empty_list_desejos));
		
		// When the adapter has no rows the ListView shows empty_list, with the message set just
		// above, in place of the list.
		listview.setEmptyView(view);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		GAnalytics.trackEvent(this, "desejos", "visualizar-desejos", getPerson().getNome_completo());
	}
	
	private class DesejoList extends AsyncTask<Integer, Boolean, List<Desejo>> {
		
		@Override
		protected synchronized List<Desejo> doInBackground(Integer... params) {
			
			// Starting empty means a server failure or an unexpected code returns an empty page,
			// which onPostExecute treats as the end.
			List<Desejo> list = new ArrayList<Desejo>();
			
			try{
				
				// Requests up to 5 pending wishes from the given offset using the partner service
				// URL.
				TransactionTransport t = service.listarDesejosPendentes(ActivityParceiroListaDesejosPendentes.this.getString(R.string.parceiro_url), params[0], 5);
				
				// Only a code of 3 uses the returned list.
				if(t.getCode() == 3){
					@SuppressWarnings("unchecked")
					List<Desejo> resultList = (List<Desejo>) t.getResultList();
					list = resultList;
				}
			}catch(ServerNotAvailable ex){
				Log.e(TAG, "Server not Available");
			}
						
			return list;
		}

		@Override
		protected synchronized void onPostExecute(List<Desejo> list) {
			 adapter.addAll(list);
			 
			 if(list.isEmpty()){
				 // An empty page closes paging until the next resume builds a new adapter.
				 adapter.setReachedEnd(true);
			 }
			 
			 adapter.notifyDataSetChanged();
		}

	}
}
