/*
 * Lists the user's closet pieces, reloading them from ServiceMeuCloset on every resume and
 * rebuilding the list view with a new adapter each time. ClosetList fetches on a background
 * thread, stores the result in the list field and calls generateList, which copies it into an
 * array for ArrayAdapterCloset and then clears the field. Tapping a piece stores it in Persist and
 * opens the detail screen; the menu opens the add-image screen. When a result with
 * EXIBIR_INTERSTITIAL comes back for request code DETALHAR_PECAS, an interstitial is shown.
 */
package br.com.ralvira.istunning.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceMeuCloset;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.view.ArrayAdapterCloset;

import java.util.ArrayList;
import java.util.List;

public class ActivityMeuCloset extends HelperActivityBase {
	private final String TAG = ActivityMeuCloset.class.getName();
	private final ServiceMeuCloset closetService = new ServiceMeuCloset();
	private final int DETALHAR_PECAS = 1;
	/**
	 * Holds a download only from ClosetList.onPostExecute until generateList copies it and sets it
	 * back to null.
	 */
	private List<Peca> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(R.string.meu_closet);
		
		if (checkLogin())
			setContentView(R.layout.fragment_listar_itens);
		else {
			Log.e(this.TAG, "Trying to access without being logged in");
			this.finish();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail's hook shows the closet-delete interstitial; any other result goes to the base
		// class, which shows the hook it carries.
		if (requestCode == DETALHAR_PECAS
				&& resultCode == HelperActivityBase.EXIBIR_INTERSTITIAL
				) {
					showAdsIntertistial("depois-excluir-peca-closet");
		} else super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showDetailCloset(Peca closet) {
		Persist.releasePecaVenda();
		Persist.setPecaVenda(closet);
		this.goActivityForResult(ActivityMeuClosetDetalharPeca.class, DETALHAR_PECAS);
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// Fetching here, not in onCreate, reloads the list each time the user returns from the add
		// or detail screens, so added or deleted pieces appear.
		new ClosetList().execute(this.getPerson().getUsuario_id());
	}
	
	void generateList() {
		// declaracao
		Peca[] array = new Peca[list.size()];
		for (int i = 0; i < list.size(); i++)
			array[i] = list.get(i);		
		list = null;
		// A new adapter replaces the previous one on each resume, and the click listener and empty
		// view are set again on the same ListView.
		ArrayAdapterCloset adapter = new ArrayAdapterCloset(this, array);
		
		// atribuicao
		ListView listview = (ListView) findViewById(R.id.mainListView);
		listview.setAdapter(adapter);
		// chamada
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				showDetailCloset((Peca) parent.getAdapter().getItem(position));
			}
		});
		
		LinearLayout view = (LinearLayout) findViewById(R.id.empty_list);
		TextView msg = (TextView) findViewById(R.id.empty_list_text);
		msg.setText(this.getString(R.string.empty_list_closet));
		listview.setEmptyView(view);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
	    inflater.inflate(R.menu.menu_adicionar_peca, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean parentMethodResult = true;
		int itemId = item.getItemId();
		if (itemId == R.id.action_adicionar_peca) {
			this.goActivityForResult(ActivityMeuClosetAdicionarImagem.class);
		} else {
			parentMethodResult = super.onOptionsItemSelected(item);
		}
		return parentMethodResult;		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		GAnalytics.trackEvent(this, "closet", "visualizar", this.getPerson().getNome_completo());
	}

	private class ClosetList extends AsyncTask<String, Boolean, List<Peca>> {

		@Override
		protected List<Peca> doInBackground(String... params) {

			// Show progress bar
			publishProgress(true);
			// A ServerNotAvailable returns null, which shows an alert.
			List<Peca> list = new ArrayList<Peca>();

			try {
				TransactionTransport t = closetService.listaCloset(params[0]);
				// Code 3 takes the server's list, and any other code gives an empty one; null
				// comes back only when the code is 3 and the result list itself is null.
				if (t.getCode() == 3) {
					list = (List<Peca>) t.getResultList();
				} else {
					list = new ArrayList<Peca>();
				}
			} catch (ServerNotAvailable e) {
				Log.e(TAG, "Server not Available");
				list = null;
			}

			// Hide progress bar
			publishProgress(false);

			return list;
		}

		@Override
		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0]) {
				showProgressBar();
			} else {
				hideProgressBar();
			}
		}

		@Override
		protected void onPostExecute(List<Peca> result) {
			// Null shows an alert and leaves the current list view as it is; any list, even an
			// empty one, rebuilds it.
			if (result == null) {
				alertDialog(R.string.text_filtrar).show();
			} else {
				list = result;
				generateList();
			}
			// Hides the bar once more after the background's own hide, on both branches.
			hideProgressBar();
		}
	}
}
