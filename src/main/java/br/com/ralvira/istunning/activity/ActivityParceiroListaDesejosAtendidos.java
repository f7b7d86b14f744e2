/*
 * Shows a logged-in partner a paged list of fulfilled wishes and opens a detail screen for the one
 * tapped. onCreate builds the adapter and listeners once. The scroll listener then starts a
 * DesejoList task for each page, and its result is appended on the UI thread. An empty page closes
 * paging, and the chosen wish reaches the detail screen through the application's itensPersistidos
 * map.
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

public class ActivityParceiroListaDesejosAtendidos extends HelperActivityBase{
	
	private final String TAG = ActivityParceiroListaDesejosAtendidos.class.getName();

	public static final String KEY_DESEJO_SELECIONADO = "desejo_selecionado";
	
	private final ServiceParceiro service = new ServiceParceiro();
	
	private ListView listview;
	private List<Desejo> list = new ArrayList<Desejo>();
	private ArrayAdapterPaginado<Desejo> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a login the activity finishes before any layout, adapter or listener is set up.
		if(!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.desejos_atendidos);
			setContentView(R.layout.fragment_listar_desejos);

			generateList();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume clears the rows and reopens paging; the scroll listener then refetches from
		// offset 0, so returning from the detail screen shows fresh data.
		adapter.setReachedEnd(false);
		adapter.clear();
		adapter.notifyDataSetChanged();
	}
	
	private void showDetailDesejo(Desejo desejo){
		// The wish is handed over through the application-wide map under KEY_DESEJO_SELECIONADO,
		// so it is stored before the detail screen is started.
		IStunning.getInstance().itensPersistidos.put(KEY_DESEJO_SELECIONADO, desejo); 
		
		goActivityForResult(ActivityParceiroDetalharDesejoAtendido.class);
	}
	
	private void generateList() {
		
		adapter = new ArrayAdapterDesejoParceiro(this, list);
		
		// Paging starts open, and only an empty page returned by DesejoList closes it.
		adapter.setReachedEnd(false);
				
		listview = (ListView) findViewById(R.id.mainListView);
		
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		        int position, long id) {
		      Desejo item = (Desejo) parent.getAdapter().getItem(position);
		      showDetailDesejo(item);
		    }
		  });	
		
		listview.setOnScrollListener(new PaginarOnScroll() {
			
			@Override
			public void onLoadMore(AbsListView view, int totalItemsCount) {
				// The offset sent is one less than the count the listener reports: with a count of
				// 10 the request starts at 9.
				new DesejoList().execute(totalItemsCount - 1);
			}
		});
		
		LinearLayout view = (LinearLayout) findViewById(R.id.empty_list);		
		TextView msg = (TextView)findViewById(R.id.empty_list_text);
		msg.setText(getString(R.string.empty_list_desejos));
		
		// The empty_list layout, with the text set just above, is what the ListView shows whenever
		// the adapter has no rows.
		listview.setEmptyView(view);
	}
		
	@Override
	public void onStart() {
		super.onStart();
		// Records a view event tagged with the logged-in person's full name each time the screen
		// starts.
		GAnalytics.trackEvent(this, "desejos", "visualizar-desejos", getPerson().getNome_completo());
	}
	
	private class DesejoList extends AsyncTask<Integer, Boolean, List<Desejo>> {
		
		@Override
		protected List<Desejo> doInBackground(Integer... params) {
			
			// This local list shadows the field and starts empty, so a failed or unsuccessful call
			// yields an empty page.
			List<Desejo> list = new ArrayList<Desejo>();
			
			try{
				
				// Asks for at most 5 wishes starting at the given offset.
				TransactionTransport t = service.listarDesejosAtendidos(getString(R.string.parceiro_url), params[0], 5);
				
				// Only a transport code of 3 replaces the empty page with the returned list; any
				// other code leaves it empty.
				if(t.getCode() == 3){
					@SuppressWarnings("unchecked")
					List<Desejo> resultList = (List<Desejo>) t.getResultList();
					list = resultList;
				}
			}catch(ServerNotAvailable ex){
				// A server outage is only logged, and the empty page that follows closes paging
				// until the next resume reopens it.
				Log.e(TAG, "Server not Available");
			}
						
			return list;
		}

		@Override
		protected void onPostExecute(List<Desejo> list) {
			 adapter.addAll(list);
			 
			 // An empty page marks the end, so the scroll listener stops asking for more rows.
			 if(list.isEmpty()){
				 adapter.setReachedEnd(true);
			 }
			 
			 adapter.notifyDataSetChanged();
		}

	}
}
