/*
 * Shows the logged-in user's saved looks in a list, loaded once in the background from the look
 * service by the user's id. onCreate closes the screen when checkLogin fails; otherwise
 * generateList sets up the adapter, click handler and empty view before starting LookList. Tapping
 * a row stores that look in Persist with the MEU_LOOK source and opens the detail screen, which
 * reads the look from there.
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

public class ActivityLooks extends HelperActivityBase {

	private final String TAG = ActivityLooks.class.getName();

	private ArrayAdapterPaginado<Look> adapter;
	private ListView listview;
	private final ServiceLook lookService = new ServiceLook();
	private List<Look> list = new ArrayList<Look>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.meus_looks);
			setContentView(R.layout.fragment_listar_itens);
			generateList();
		}
	}

	/**
	 * Clears any previous look before storing the tapped one. The MEU_LOOK source is what later
	 * lets the detail screen offer deletion.
	 */
	private void showDetailLook(Look look) {
		Persist.releaseLook();
		Persist.setLook(look);
		Persist.setImageSource(Look.MEU_LOOK);
		goActivityForResult(ActivityLooksDetalhar.class);
	}

	private void generateList() {
		adapter = new ArrayAdapterLook(this, list);
		// Marked as not at the end while loading; onPostExecute sets it to true after the one
		// fetch this screen makes.
		adapter.setReachedEnd(false);

		listview = (ListView) findViewById(R.id.mainListView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Look look = (Look) parent.getAdapter().getItem(position);
				showDetailLook(look);
			}
		});

		LinearLayout view = (LinearLayout) findViewById(R.id.empty_list);
		TextView msg = (TextView) findViewById(R.id.empty_list_text);
		msg.setText(getString(R.string.empty_list_look));
		// The empty view with the no-looks text appears whenever the adapter holds no items,
		// including after a failed fetch.
		listview.setEmptyView(view);

		new LookList().execute();
	}

	private class LookList extends AsyncTask<Void, Boolean, List<Look>> {

		@Override
		protected List<Look> doInBackground(Void... params) {
			list = new ArrayList<Look>();
			TransactionTransport t;
			try {
				t = lookService.listaLook(getPerson().getUsuario_id());
				// Only a result code of 3 replaces the list. On any other code, or when the server
				// can't be reached, the empty list is kept and the empty view appears.
				if (t.getCode() == 3)
					list = (List<Look>) t.getResultList();

			} catch (ServerNotAvailable ex) {
				Log.e(TAG, "Server not Available");
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Look> result) {
			// Adds the list field that doInBackground reassigned, then marks the end of data and
			// refreshes the view.
			adapter.addAll(list);
			adapter.setReachedEnd(true);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GAnalytics.trackEvent(this, "looks", "visualizar-meus-looks",
				getPerson().getNome_completo());
	}
}
