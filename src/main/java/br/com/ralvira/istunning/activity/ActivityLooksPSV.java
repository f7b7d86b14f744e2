/*
 * Shows the logged-in user's PSV looks, fetched once from ServiceLook, and opens a detail screen
 * when one is tapped. onCreate finishes the activity when checkLogin fails; otherwise it builds the
 * adapter and list view and starts LookList. LookList reassigns the shared list field on a
 * background thread, then on the UI thread appends it to the adapter and marks the end reached.
 * The chosen look reaches the detail activity through Persist, not through the intent.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Look;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceLook;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.view.ArrayAdapterLook;
import br.com.ralvira.istunning.view.ArrayAdapterPaginado;

import java.util.ArrayList;
import java.util.List;

public class ActivityLooksPSV extends HelperActivityBase {
		
	private final String TAG = ActivityLooksPSV.class.getName();
	private final ServiceLook lookService = new ServiceLook();
	private ArrayAdapterPaginado<Look> adapter;
	private ListView listview;
	private List<Look> list = new ArrayList<Look>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and generateList run only after the login check, so a logged-out user never
		// starts the download.
		if (!checkLogin()) {	
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
		} else {
			setActionBar(R.string.looks_psv);
			setContentView(R.layout.fragment_listar_itens);
			generateList();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		GAnalytics.trackEvent(this, "looks", "visualizar-looks-psv", this.getPerson().getNome_completo());
	}
	
	private void showDetailLook(Look look) {
		// The old look is released before the new one is stored, and the source tag is set; the
		// detail activity starts only after Persist holds both.
		Persist.releaseLook();
		Persist.setLook(look);
		Persist.setImageSource(Look.PSV_LOOK);
		this.goActivityForResult(ActivityLooksDetalhar.class);
	}
	
	private void generateList() {
		// declaracao da lista
		adapter = new ArrayAdapterLook(this, this.list);
		// reachedEnd starts false while the adapter is empty; onPostExecute sets it to true after
		// the one download, and no second request is made.
		adapter.setReachedEnd(false);
		// atribuicao da lista
		this.listview = (ListView) findViewById(R.id.mainListView);
		listview.setAdapter(adapter);
		// chamada
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The item is read from the adapter by position, not from the list field, because
				// LookList replaces that field with a different object.
				showDetailLook((Look) parent.getAdapter().getItem(position));
			}
		});

		LinearLayout view = (LinearLayout) findViewById(R.id.empty_list);
		TextView msg = (TextView) findViewById(R.id.empty_list_text);
		msg.setText(this.getString(R.string.empty_list_look));
		// While the adapter is empty, the list view shows the empty_list layout with the looks
		// message, including after a failed or empty download.
		listview.setEmptyView(view);
		// download da lista
		new LookList().execute();
	}
	private class LookList extends AsyncTask<Void, Boolean, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			// The field is reset to an empty list first, so any code other than 3, or a
			// ServerNotAvailable, leaves onPostExecute adding nothing.
			list = new ArrayList<Look>();
			try {
				TransactionTransport t = lookService.listaLookPSV(getPerson().getUsuario_id());
				
				// Only a transport code of 3 has its result list taken, with an unchecked cast.
				if (t.getCode() == 3) {
					list = (List<Look>) t.getResultList();
				} 
			} catch (ServerNotAvailable e) {
				Log.e(TAG, "Server not Available");					
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			adapter.addAll(list);
			adapter.setReachedEnd(true);
			adapter.notifyDataSetChanged();
		}
		
	}
}
