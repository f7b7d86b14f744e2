/*
 * Two modes share one ListView, which generateList rebuilds: browsing the store's showcase, loaded
 * five pieces at a time from ServiceShopping, and reviewing the included pieces, with
 * flagPecasSelecionadas choosing between them. The set of included pieces outlives each rebuild,
 * so switching modes keeps the choice. In review the menu action sends the set through
 * ServiceParceiro, together with the wish that the pending-wish list left in IStunning's persisted
 * items.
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
import br.com.ralvira.istunning.service.ServiceShopping;
import br.com.ralvira.istunning.view.ArrayAdapterPecaResponderDesejo;
import br.com.ralvira.istunning.view.PaginarOnScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The partner answers a pending wish with pieces of its showcase: a tap on a row includes or
 * leaves out the piece; "responder" first shows the pieces included, each removable, and then
 * sends them. Sending with no piece included only shows a message.
 */
public class ActivityParceiroSelecionarPecas extends HelperActivityBase {

	/**
	 * Read once, when the activity is constructed; the pending-wish list must have stored the wish
	 * under this key before then.
	 */
	private final Desejo desejo = (Desejo) IStunning.getInstance().itensPersistidos.get(ActivityParceiroListaDesejosPendentes.KEY_DESEJO_SELECIONADO);
	private final ServiceParceiro service = new ServiceParceiro();
	/**
	 * A LinkedHashSet keeps tap order and holds each piece once, as Peca's equality decides.
	 */
	private final Set<Peca> pecasIncluidas = new LinkedHashSet<Peca>();
	/**
	 * false while browsing the showcase, true while reviewing the included pieces.
	 */
	private boolean flagPecasSelecionadas;
	private ArrayAdapterPecaResponderDesejo adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.responder_desejo);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
			setContentView(R.layout.fragment_listar_desejos);
			generateList();
		}
	}

	private void generateList() {
		final ListView listview = (ListView) findViewById(R.id.mainListView);
		// Review shows a copy of the set, and paging is turned off through setReachedEnd; browsing
		// starts empty and fills page by page.
		adapter = new ArrayAdapterPecaResponderDesejo(this, flagPecasSelecionadas ? new ArrayList<Peca>(pecasIncluidas) : new ArrayList<Peca>());
		adapter.setReachedEnd(flagPecasSelecionadas);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Peca peca = adapter.getItem(position);
				// While browsing, remove returns false for a piece not yet in the set, so a tap
				// adds it and a second tap takes it out; in review a tap changes nothing here.
				if (!flagPecasSelecionadas && !pecasIncluidas.remove(peca)) {
					pecasIncluidas.add(peca);
				}
				adapter.notifyDataSetChanged();
			}
		});

		listview.setOnScrollListener(new PaginarOnScroll() {
			@Override
			public void onLoadMore(AbsListView view, int totalItemsCount) {
				// Example: five pieces plus the trailing loading row give 6, so the next page
				// starts at offset 5.
				new PecaList().execute(totalItemsCount - 1);
			}
		});

		final LinearLayout view = (LinearLayout) findViewById(R.id.empty_list);
		final TextView msg = (TextView) findViewById(R.id.empty_list_text);
		// The empty-list text depends on the mode, so that review with nothing included says so.
		msg.setText(getString(flagPecasSelecionadas ? R.string.nenhuma_peca_selecionada : R.string.empty_list_shopping));
		listview.setEmptyView(view);
	}

	public boolean isFlagPecasSelecionadas() {
		return flagPecasSelecionadas;
	}

	/**
	 * Returns the live set, so a caller's changes alter what is sent.
	 */
	public Set<Peca> getPecasIncluidas() {
		return pecasIncluidas;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_parceiro_selecionar_pecas, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.action_responder_desejo) {
			// The empty check comes first, so review with an emptied set also stops here. The
			// first press with pieces switches to review and the second sends.
			if (pecasIncluidas.isEmpty()) {
				alertDialog(R.string.nenhuma_peca_selecionada).show();
			} else if (!flagPecasSelecionadas) {
				flagPecasSelecionadas = true;
				generateList();
			} else {
				// The pieces travel as one text, each piece's string form joined with commas.
				new ResponderDesejo().execute(TextUtils.join(",", pecasIncluidas));
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// From the pieces included, back returns to the showcase with the choice kept.
		if (flagPecasSelecionadas) {
			// The set is kept, but the rebuilt adapter is empty, so the showcase pages in again
			// from the first page.
			flagPecasSelecionadas = false;
			generateList();
		} else {
			super.onBackPressed();
		}
	}

	private class PecaList extends AsyncTask<Integer, Boolean, List<Peca>> {

		@Override
		protected List<Peca> doInBackground(Integer... params) {
			// Each task keeps its own page, as the other paged lists do.
			List<Peca> list = new ArrayList<Peca>();
			final Map<String, String> busca = new HashMap<String, String>();
			busca.put("parceiro_url", getString(R.string.parceiro_url));
			try {
				// A page of five from the given offset; only code 3 yields rows, and any other
				// code or an unreachable server gives an empty list.
				TransactionTransport t = ServiceShopping.getInstance().listarItens(busca, params[0], 5);
				if (t.getCode() == 3) {
					list = new ArrayList<Peca>((List<Peca>) t.getResultList());
				}
			} catch (ServerNotAvailable e) {
				Log.e(TAG, "Server not Available");
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Peca> list) {
			// A page that arrives after the switch to review is dropped, since the adapter then
			// holds the included pieces. An empty page marks the end, which stops further
			// requests.
			if (!flagPecasSelecionadas) {
				adapter.addAll(list);
				if (list.isEmpty()) {
					adapter.setReachedEnd(true);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class ResponderDesejo extends AsyncTask<String, Boolean, String> {

		@Override
		protected String doInBackground(String... pecas) {
			// Called from the background thread; onProgressUpdate shows and hides the bar on the
			// main thread.
			publishProgress(true);
			String result;
			try {
				// The reply's message is the result, and an empty one means the wish was answered.
				result = service.responderDesejo(getString(R.string.parceiro_url), desejo.getId(), pecas[0]).getMsg();
			} catch (ServerNotAvailable e) {
				result = getString(R.string.server_not_available);
			}
			publishProgress(false);
			return result;
		}

		@Override
		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0])
				showProgressBar();
			else
				hideProgressBar();
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressBar();
			// Both null and "" count as success; any other text is shown as the error.
			if (TextUtils.isEmpty(result)) {
				alertDialogSucess(R.string.desejo_respondido_sucesso).show();
			} else {
				alertDialog(result).show();
			}
		}
	}
}
