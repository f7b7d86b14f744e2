/*
 * Base activity for a paginated list of Peca offers with a search panel. onCreate has the subclass
 * set up service through iniciarService, reads the partner id and URL from resources, builds
 * parametrosBusca from the search text and selected part type, and wires the adapter and
 * listeners. Pages are loaded by the ItensList AsyncTask, which calls service.listarItens with an
 * offset and a page size of 5; onPostExecute appends the page and marks the end when a page comes
 * back empty. The "buscar" key marks a user-started search so an empty result shows an alert, and
 * search and clear rebuild the parameters and reload from offset 0.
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
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.HelperListarItens;
import br.com.ralvira.istunning.view.ArrayAdapterPaginado;
import br.com.ralvira.istunning.view.ArrayAdapterPeca;
import br.com.ralvira.istunning.view.FragmentTipoPeca;
import br.com.ralvira.istunning.view.PaginarOnScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class HelperListarOfertas extends HelperActivityBase {

	ArrayAdapterPaginado<Peca> adapter;
	View searchLayer;
	ListView listview;
	/**
	 * Replaced as a whole on every search or clear, and read by the background task when it runs.
	 */
	Map<String,String> parametrosBusca;

	/**
	 * Read once in generateList, so it must be set before super.onCreate reaches that call.
	 */
	String emptyMsg = "";
	private TextView msg;
	/**
	 * False after a filtered search and true after an unfiltered load; it decides whether the
	 * empty-list text is visible.
	 */
	private boolean show_msg;

	private FragmentTipoPeca tipoPeca;
	private String searchInput;
	private TextView inputText;
	private String typeInput;
	String parceiro_id;

	public static final String KEY_TIPO_VITRINE = "key-tipo-vitrine";

	/**
	 * Added to the parameters only if non-null when they are built, so it must be set before
	 * onCreate builds them, either beforehand or inside iniciarService.
	 */
	String cliente_id;
	String parceiro_url;

	/**
	 * Backs the adapter; each task fetches its page into a list of its own, which onPostExecute
	 * appends through the adapter.
	 */
	private ArrayList<Peca> list = new ArrayList<Peca>();
	protected HelperListarItens service;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any ItensList runs, because doInBackground uses service.
		iniciarService();

		// An empty resource string means no partner filter is sent; a store chosen before onCreate
		// (parceiro_id already set) keeps its own filter.
		final boolean lojaEscolhida = parceiro_id != null;
		if(!lojaEscolhida && !TextUtils.isEmpty(getString(R.string.id_parceiro))){
			parceiro_id = getString(R.string.id_parceiro);
		}

		if(!lojaEscolhida && !TextUtils.isEmpty(getString(R.string.parceiro_url))){
			parceiro_url = getString(R.string.parceiro_url);
		}

		setContentView(R.layout.fragment_listar_itens);

		tipoPeca = (FragmentTipoPeca) getFragmentManager().findFragmentById(R.id.tipoPecaFragment);
		tipoPeca.getSpinner().setSelection(0, true);
		
		inputText = (TextView) findViewById(R.id.searchInput);
		searchLayer = findViewById(R.id.searchLayer);
		searchInput = inputText.getText().toString();
		typeInput = tipoPeca.getIdTipoPecaSelecionado() ==  null ? null : Integer.toString(tipoPeca.getIdTipoPecaSelecionado());

		parametrosBusca = new HashMap<String, String>();
		parametrosBusca.put("nomePeca", searchInput);
		parametrosBusca.put("tipoPeca", typeInput);

		if(cliente_id != null){
			parametrosBusca.put("cliente_id",cliente_id);
		}

		if(parceiro_id != null){
			parametrosBusca.put("parceiro_id", parceiro_id);
		}

		if(parceiro_url != null) {
			parametrosBusca.put("parceiro_url",parceiro_url);
		}

		generateList();
	}

	@Override
	protected void onResume() {
		// Empties the list and clears the end flag on every resume, including the first. No task
		// starts here; loading comes from the scroll listener's onLoadMore.
		super.onResume();
		adapter.clear();
		adapter.setReachedEnd(false);
		adapter.notifyDataSetChanged();
	}

	protected abstract void iniciarService();

	/**
	 * Clears the type to "" rather than null and sends no "buscar" key, so an empty result shows
	 * the empty-list text instead of an alert.
	 */
	public void searchCleanAction(final View v){

		inputText.setText("");
		tipoPeca.getSpinner().setSelection(0, true);

		searchInput = "";
		typeInput = "";		

		parametrosBusca = new HashMap<String, String>();
		parametrosBusca.put("nomePeca", searchInput);
		parametrosBusca.put("tipoPeca", typeInput);
		parametrosBusca.remove("buscar");
		if(cliente_id != null){
			parametrosBusca.put("cliente_id",cliente_id);
		}
		if(parceiro_id != null)
			parametrosBusca.put("parceiro_id", parceiro_id);

		if(parceiro_url != null)
		{
			parametrosBusca.put("parceiro_url", parceiro_url);
		}

		adapter.clear();
		adapter.setReachedEnd(false);
		// The scroll listener then asks for the first page.
		adapter.notifyDataSetChanged();
	}

	public void searchAction(final View w) {

		searchInput = inputText.getText().toString();
		typeInput = tipoPeca.getIdTipoPecaSelecionado() ==  null ? null : Integer.toString(tipoPeca.getIdTipoPecaSelecionado());

		// At least the text or a part type is required; otherwise an alert is shown and nothing is
		// loaded.
		if(TextUtils.isEmpty(searchInput) && typeInput == null){
			alertDialog(R.string.lista_filtrar_campos_vazias).show();
			return;
		}

		parametrosBusca = new HashMap<String, String>();
		parametrosBusca.put("nomePeca", searchInput);
		parametrosBusca.put("tipoPeca", typeInput);
		// Marks the request as a user search for onPostExecute.
		parametrosBusca.put("buscar", "buscar");
		if(cliente_id != null){
			parametrosBusca.put("cliente_id",cliente_id);
		}
		if(parceiro_id != null)
			parametrosBusca.put("parceiro_id", parceiro_id);

		if(parceiro_url != null)
		{
			parametrosBusca.put("parceiro_url", parceiro_url);
		}

		adapter.clear();
		adapter.setReachedEnd(false);
		adapter.notifyDataSetChanged();

	}

	private void openSearch() {
		if(searchLayer.getVisibility() == View.VISIBLE){
			searchLayer.setVisibility(View.GONE);
		}else{
			searchLayer.setVisibility(View.VISIBLE);
		}
	}

	private void generateList() {
		adapter = new ArrayAdapterPeca(this, list);
		adapter.setReachedEnd(false);
		listview = (ListView) findViewById(R.id.mainListView);

		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

				final Adapter a = parent.getAdapter();
				final Peca current = (Peca) a.getItem(position);

				showDetailItem(current);
			}
		});

		listview.setOnScrollListener(new PaginarOnScroll() {

			@Override
			public void onLoadMore(final AbsListView view, final int totalItemsCount) {
				// The offset is the item count minus one; for example, with 10 loaded items the
				// next request starts at 9.
				new ItensList().execute(totalItemsCount - 1);
			}
		});

		msg = (TextView) findViewById(R.id.empty_list_text);
		// show_msg starts false, so the empty text is hidden until the first unfiltered load
		// finishes.
		toggleMsg();
		final View emptyList = findViewById(R.id.empty_list);
		msg.setText(emptyMsg);

		listview.setEmptyView(emptyList);
	}

	private void toggleMsg(){
		if(show_msg)
			msg.setVisibility(View.VISIBLE);
		else
			msg.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// The admin menu appears only when a partner is configured and the logged-in user's params
		// allow adding pieces.
		if((parceiro_id != null || parceiro_url != null) && getPerson() != null && getPerson().getApp_lojinha_params() != null && getPerson().getApp_lojinha_params().isPode_incluir_peca())
			inflater.inflate(R.menu.menu_peca_admin_lojinha, menu);
		else
			inflater.inflate(R.menu.menu_peca, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumeEvent;
		final int itemId = item.getItemId();
		if (itemId == R.id.action_search) {
			openSearch();
			consumeEvent = true;
		} else if (itemId == R.id.action_adicionar_peca) {
			goActivityForResult(ActivityParceiroAnunciarEnviarImagem.class);
			consumeEvent = true;
		} else {
			consumeEvent = super.onOptionsItemSelected(item);
		}
		return consumeEvent;
	}


	protected abstract void showDetailItem(Peca current);

	private class ItensList extends AsyncTask<Integer, Boolean, ArrayList<Peca>> {

		protected ArrayList<Peca> doInBackground(final Integer... limite) {

			TransactionTransport t;
			// Each task keeps its own page, so a server failure or another response code gives an
			// empty page, which onPostExecute treats as the end of the list.
			ArrayList<Peca> list = new ArrayList<Peca>();
			if (limite != null) {
				try { 
					// Five items are requested per page, and the result list is used only when the
					// response code is 3.
					t = service.listarItens(parametrosBusca,limite[0],5);
					if(t.getCode() == 3){
						list = (ArrayList)t.getResultList();	    			
					}
				} catch (final ServerNotAvailable e) {
					Log.e(TAG, "Server not Available");
				}
			}

			return list;
		}

		protected void onPostExecute(final ArrayList<Peca> list) {

			if(parametrosBusca.containsKey("buscar")){
				// Removed so that later scroll pages for the same search do not show the
				// no-results alert again.
				parametrosBusca.remove("buscar");

				if(list.isEmpty()){
					alertDialog(R.string.lista_vazia_filtrar).show();
				}else{
					searchLayer.setVisibility(View.GONE);
				}
				show_msg = false;
				toggleMsg();
			}else{
				searchLayer.setVisibility(View.GONE);
				show_msg = true;
				toggleMsg();
			}


			adapter.addAll(list);	
			// An empty page sets the end flag, which ends pagination until a search, clear or
			// resume resets it.
			if (list.isEmpty()) { // Verifica se veio alguma coisa do
				// webservice.
				adapter.setReachedEnd(true);
			}

			adapter.notifyDataSetChanged();

		}
	}

}
