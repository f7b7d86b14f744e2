/*
 * Shows the logged-in user's wish list as a paged list and opens a wish's detail screen when one
 * is tapped. After the login check, onCreate builds the adapter and its listeners. From then on
 * the scroll listener starts DesejoList tasks, each fetching up to 5 wishes in the background and
 * appending them to the adapter on the UI thread. An empty page marks the adapter as having
 * reached its end. onResume empties the adapter and resets that flag, so the list reloads from the
 * start whenever the screen comes back.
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
import br.com.ralvira.istunning.service.ServicePersonalShopper;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.view.ArrayAdapterDesejo;
import br.com.ralvira.istunning.view.ArrayAdapterPaginado;
import br.com.ralvira.istunning.view.PaginarOnScroll;

import java.util.ArrayList;
import java.util.List;

public class ActivityPersonalShopperListaDesejos extends HelperActivityBase {

	private final String TAG = ActivityPersonalShopperListaDesejos.class.getName();
	
	private final ServicePersonalShopper service = new ServicePersonalShopper();
	
	/**
	 * Backing list handed to the adapter when it is created in generateList.
	 */
	private List<Desejo> list = new ArrayList<Desejo>();

	/**
	 * Key under which the tapped wish is stored in the application-wide itensPersistidos map;
	 * ActivityPersonalShopperVerPecas reads it back in a field initializer.
	 */
	public static final String KEY_DESEJO_SELECIONADO = "desejo_selecionado"; 

	private ListView listview;

	private ArrayAdapterPaginado<Desejo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
		} else {
			setActionBar(R.string.lista_de_desejos);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
			setContentView(R.layout.fragment_listar_itens);
			generateList();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing the items and resetting the end flag lets paging begin again after returning
		// from another screen.
		adapter.clear();
		adapter.setReachedEnd(false);
		adapter.notifyDataSetChanged();
		// The scroll listener then asks for the first page and the later ones.

	}
	
	/**
	 * Stores the wish in the shared map before starting the detail activity, so screens opened
	 * from there can read it under KEY_DESEJO_SELECIONADO.
	 */
	private void showDetailDesejo(Desejo desejo) {
		IStunning.getInstance().itensPersistidos.put(KEY_DESEJO_SELECIONADO, desejo);
		goActivityForResult(ActivityPersonalShopperDetalharDesejo.class);
	}
	
	private void generateList() {
		this.adapter = new ArrayAdapterDesejo(this, list);
		this.adapter.setReachedEnd(false);
		listview = (ListView) findViewById(R.id.mainListView);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the item through the adapter by position and casts it, so every entry must
				// be a Desejo.
				showDetailDesejo(((Desejo) parent.getAdapter().getItem(position)));
			}
		});
		
	    listview.setOnScrollListener(
	    new PaginarOnScroll() {
	        @Override
	        public void onLoadMore(AbsListView view, int totalItemsCount) {
	            // Passes one less than the count reported by the listener as the task's only
	            // parameter, which doInBackground sends to the service as the second argument; for
	            // example, a reported count of 6 sends 5.
	            new DesejoList().execute(totalItemsCount-1);
	        }
	    });
			
		LinearLayout view = (LinearLayout) findViewById(R.id.empty_list);
		TextView msg = (TextView) findViewById(R.id.empty_list_text);
		msg.setText(getString(R.string.empty_list_desejos));
		// The ListView shows this view, with its wish-list message, whenever the adapter has no
		// items.
		listview.setEmptyView(view);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Logs a view event with the user's full name each time the screen starts, so getPerson()
		// must return a user here.
		GAnalytics.trackEvent(this, "desejos", "visualizar-desejos", getPerson().getNome_completo());
	}
	
	private class DesejoList extends AsyncTask<Integer, Boolean, List<Desejo>> {

		@Override
		protected List<Desejo> doInBackground(Integer... params) {
			// Each run keeps its own page, so a failed or non-3 response leaves an empty list,
			// which onPostExecute treats as the end of the data.
			List<Desejo> list = new ArrayList<Desejo>();
			try {
				// Requests at most 5 wishes for this user, starting from the value passed to
				// execute.
				TransactionTransport t = service.listarItens(getPerson().getUsuario_id(), params[0], 5); // -> 5 = LIMITE POR PÁGINA
				// Only a transport with code 3 has its result list used; any other code keeps the
				// empty list.
				if(t.getCode() == 3) {
					list = (List<Desejo>) t.getResultList();
				}
			} catch (ServerNotAvailable e) {
				Log.e(TAG, "Server not Available" );
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Desejo> list) {
			// Runs on the UI thread, which is why the adapter can be changed here.
			adapter.addAll(list);
			if (list.isEmpty()) {
				adapter.setReachedEnd(true);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
