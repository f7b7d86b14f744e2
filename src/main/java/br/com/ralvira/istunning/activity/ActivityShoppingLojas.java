/*
 * Lists stores fetched from ServiceShopping and lets the user filter them by text and by maximum
 * distance from the current location. onCreate first reuses a list cached in
 * IStunning.itensPersistidos; if there is none it starts ItensList. Both AsyncTasks call
 * buscarLista on a background thread, which fills the shared field list and refreshes the cache,
 * then call generateList on the UI thread to build the adapter. Tapping a store puts it in the
 * same shared map and opens ActivityShoppingLojasOfertas, which reads it back.
 */
package br.com.ralvira.istunning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.Loja;
import br.com.ralvira.istunning.model.Oferta;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceLocation;
import br.com.ralvira.istunning.service.ServiceShopping;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.view.ArrayAdapterLoja;

import java.util.ArrayList;

/**
 * Activity mostrar uma lista da lojas.
 */
public class ActivityShoppingLojas extends HelperActivityBase {

	/**
	 * Key for the cached store list, so a recreated activity shows the last fetched result without
	 * calling the server again.
	 */
	public static final String KEY_LISTA_LOJAS = "key-lista-lojas";
	/**
	 * Key under which the tapped store is handed to ActivityShoppingLojasOfertas, which reads it
	 * back in its onCreate.
	 */
	public static final String KEY_LOJA_SELECIONADA = "key-loja-selecionada";

	/**
	 * Decides whether the "no store found" text shows when the list is empty: true after an
	 * unfiltered load, false after a search, and kept across recreation by onSaveInstanceState.
	 */
	private boolean showMsg;
	/**
	 * Holds fetched stores only between buscarLista and generateList; generateList sets it to null
	 * once it has copied them into an array.
	 */
	private ArrayList<Loja> list;
	private String searchInput;
	/**
	 * Distance filter sent to listarLojas; it is null when no distance is chosen.
	 */
	private Desejo.GeoData geoData;

	private final ServiceShopping service = ServiceShopping.getInstance();
	private final ServiceLocation serviceLocation = ServiceLocation.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Verifica se o usuário acessou sem estar logado
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
		} else {
			
			// Started before any search so that a location fix may exist when searchAction reads
			// it; onDestroy calls destroy on it.
			serviceLocation.init();
			
			if (savedInstanceState != null) {
				this.showMsg = savedInstanceState.getBoolean("showMsg");
			}
			setContentView(R.layout.activity_shopping_lojas);
			setActionBar(R.string.lojas);

			// Unchecked cast; a list cached by an earlier visit or search is shown as is.
			this.list = (ArrayList<Loja>) IStunning.getInstance().itensPersistidos.get(KEY_LISTA_LOJAS);

			if (this.list == null) {
				// Nothing cached: fetch off the UI thread, and the list is drawn in onPostExecute.
				new ItensList().execute();
			} else {
				generateList();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("showMsg", this.showMsg);
	}

	private void showDetailItem(Loja loja) {
		IStunning.getInstance().itensPersistidos.put(KEY_LOJA_SELECIONADA, loja);
		IStunning.getInstance().itensPersistidos.put(HelperListarOfertas.KEY_TIPO_VITRINE, Oferta.SHOPPING);
		this.goActivityForResult(ActivityShoppingLojasOfertas.class);
	}

	public void searchCleanAction(View view) {
		this.hideSoftKeyboard();
		((TextView) this.findViewById(R.id.searchInput)).setText("");
		((Spinner) this.findViewById(R.id.distanciaInput)).setSelection(0, true);
		this.findViewById(R.id.searchLayer).setVisibility(View.GONE);
		this.searchInput = "";
		this.geoData = null;
		// Reloads with empty text and null geoData, and goes through ItensList so the empty-list
		// text is shown again.
		new ItensList().execute();
	}

	public void searchAction(View view) {
		TextView inputText = (TextView) this.findViewById(R.id.searchInput);
		this.searchInput = inputText.getText().toString();
		Spinner distancia = (Spinner) this.findViewById(R.id.distanciaInput);
		// Reset first so a distance from an earlier search is not sent again when position 0 is
		// now chosen.
		this.geoData = null; // limpar buffer
		if (distancia.getSelectedItemPosition() != 0) {
			this.geoData = new Desejo.GeoData();
			this.geoData.setDistancia_max_cliente_parceiro(distancia.getSelectedItem().toString());

			// Without a location fix the request still carries the distance, but with a failure
			// status and no coordinates.
			if (serviceLocation.getCurrentBestLocation() != null) {
				this.geoData.setUsuario_latitude(serviceLocation.getLatitude());
				this.geoData.setUsuario_longitude(serviceLocation.getLongitude());
				this.geoData.setUsuario_status_gps(ServiceLocation.LEITURA_OK);
			} else {
				this.geoData.setUsuario_status_gps(ServiceLocation.LEITURA_ERRO);
			}
			this.geoData.setUsuario_geo_rev_cidade("");
			this.geoData.setUsuario_geo_rev_pais("");
			this.geoData.setUsuario_geo_rev_uf("");
		}
		// For example, empty text with distance position 0 shows a dialog and sends no request.
		if (TextUtils.isEmpty(this.searchInput) && geoData == null) {
			alertDialog(R.string.lista_filtrar_campos_vazias).show();
		} else {
			new ItensListSearch().execute();
		}
	}

	/**
	 * Toggles the panel, so the result depends on its current state; ItensListSearch calls it only
	 * after a non-empty result.
	 */
	private void openSearch() {
		View searchLayer = this.findViewById(R.id.searchLayer);
		if (searchLayer.getVisibility() == View.VISIBLE) {
			searchLayer.setVisibility(View.GONE);
		} else {
			searchLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gera a lista visual de lojas.
	 */
	private void generateList() {
		// Copies into an array for the adapter and then drops the field; the cached map entry
		// still points to the same list object.
		Loja[] array = new Loja[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
		}
		list = null;
		ArrayAdapterLoja adapter = new ArrayAdapterLoja(this, array);
		ListView listview = (ListView) this.findViewById(R.id.mainListView);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDetailItem((Loja) parent.getAdapter().getItem(position));
			}

		});

		TextView msg = (TextView) this.findViewById(R.id.empty_list_text);
		View view = this.findViewById(R.id.empty_list);
		// The empty_list view is shown by ListView only when the adapter has no items; this
		// visibility decides whether its text appears inside it.
		if (this.showMsg) {
			msg.setVisibility(View.VISIBLE);
		} else {
			msg.setVisibility(View.INVISIBLE);
		}
		msg.setText(this.getString(R.string.nenhuma_loja_foi_encontrada));
		listview.setEmptyView(view);
	}

	private void buscarLista() {
		// Starting with an empty list means that on ServerNotAvailable an empty list, not null, is
		// passed to generateList; it is not cached, so the next visit asks the server again.
		list = new ArrayList<Loja>();
		try {
			// Empty searchInput and null geoData give the unfiltered list.
			TransactionTransport transaction = service.listarLojas(this.searchInput, geoData);
			if(transaction == null)
				transaction = service.listarItens(null, 1, 1);
			// Only result code 3 takes the result list; any other code gives an empty list.
			if (transaction.getCode() == 3) {
				list = (ArrayList<Loja>) transaction.getResultList();
			} else {
				list = new ArrayList<Loja>();
			}
		} catch (ServerNotAvailable e) {
			Log.e(TAG, "Server not Available");
			return;
		}
		// Every fetch, including a filtered one, overwrites the cache, so a later visit starts
		// with the last search's results.
		IStunning.getInstance().itensPersistidos.put(KEY_LISTA_LOJAS, list);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.menu_peca, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = false;
		int itemId = item.getItemId();
		if (itemId == R.id.action_search) {
			openSearch();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Lista a lojas.
	 */
	private class ItensList extends AsyncTask<Void, Boolean, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// publishProgress hands the flag to onProgressUpdate on the UI thread, where the
			// progress bar can be shown.
			publishProgress(true);
			buscarLista();
			publishProgress(false);
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0])
				showProgressBar();
			else
				hideProgressBar();
		}

		@Override
		protected void onPostExecute(Void result) {
			showMsg = true;
			generateList();
			// Hides the bar again whether or not the false progress update has already run.
			hideProgressBar();
		}
	}

	/**
	 * Lista as lojas filtradas pela busca.
	 */
	private class ItensListSearch extends AsyncTask<Void, Boolean, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			publishProgress(true);
			buscarLista();
			publishProgress(false);
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0])
				showProgressBar();
			else
				hideProgressBar();
		}

		@Override
		protected void onPostExecute(Void result) {
			// A search with no results keeps the panel as it is and shows a dialog instead of the
			// empty-list text.
			if (!list.isEmpty()) {
				openSearch();
			} else {
				alertDialog(R.string.lista_vazia_filtrar).show();
			}
			showMsg = false;
			generateList();
			hideProgressBar();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		GAnalytics.trackEvent(this, "shopping-lojas", "visualizar", this.getPerson().getNome_completo());
	}

	@Override
	public void onDestroy() {
		// Stops the location service that onCreate started, before the base teardown.
		this.serviceLocation.destroy();
		super.onDestroy();
	}

}
