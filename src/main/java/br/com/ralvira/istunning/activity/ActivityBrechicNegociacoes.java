/*
 * Lists the logged-in user's negotiations and opens the detail screen for the one tapped. onCreate
 * attaches a UI-less helper fragment tagged "ListarNegociacoes". Every onResume gives that
 * fragment a new task: the task fetches the list through ServiceBrechic into the shared list
 * field, and then posTarefa either shows an alert or builds the ListView. A tap stores the chosen
 * Negociacao in IStunning's itensPersistidos under KEY_NEGOCIACAO_SELECIONADA, and the detail and
 * offer screens read it from there.
 */
package br.com.ralvira.istunning.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Negociacao;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceBrechic;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.view.ArrayAdapterNegociacao;

import java.util.ArrayList;
import java.util.List;

public class ActivityBrechicNegociacoes extends HelperActivityBase {

	/**
	 * Shared map key that ActivityBrechicNegociacoesDetalhar and
	 * ActivityBrechicNegociacaoFazerOferta also use to read and write the selected negotiation.
	 */
	public static final String KEY_NEGOCIACAO_SELECIONADA = "key-negociacao-selecionada";
	private final String TAG = ActivityBrechicNegociacoes.class.getName();
	private final ServiceBrechic service = new ServiceBrechic();
	/**
	 * Hand-off between the background task and the UI thread. It holds the fetched items, is null
	 * after a server failure, and is cleared by generateList once copied.
	 */
	private List<Negociacao> list;
	private HelperTarefaAssincrona tarefaAssincrona;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
		} else {
			setActionBar(R.string.negociacoes_brechic);

			setContentView(R.layout.fragment_listar_itens);

			tarefaAssincrona = (HelperTarefaAssincrona) getFragmentManager().findFragmentByTag("ListarNegociacoes");
			if (tarefaAssincrona == null) {
				tarefaAssincrona = new HelperTarefaAssincrona();
				getFragmentManager().beginTransaction().add(tarefaAssincrona, "ListarNegociacoes").commit();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Setting and running the task on every resume fetches the list again each time the screen
		// comes back, for example after returning from the detail screen.
		tarefaAssincrona.setTarefaAssincrona(tarefaListaNegociacoes());
		tarefaAssincrona.executar();
	}

	private void showDetailNegociacao(Negociacao negociacao) {
		// Must be stored before launching, because the detail activity reads this key while it is
		// being constructed.
		IStunning.getInstance().itensPersistidos.put(KEY_NEGOCIACAO_SELECIONADA, negociacao);
		goActivityForResult(ActivityBrechicNegociacoesDetalhar.class);
	}

	/**
	 * Copies the list into an array for ArrayAdapterNegociacao; for example, three fetched items
	 * give an array of length 3 in the same order.
	 */
	private void generateList() {

		Negociacao[] array = new Negociacao[list.size()];

		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
		}

		// Cleared after copying; the next onResume task assigns a fresh list.
		list = null;

		ArrayAdapterNegociacao adapter = new ArrayAdapterNegociacao(this, array);
		ListView listview = (ListView) findViewById(R.id.mainListView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the item from the adapter by the clicked position, so the row and the
				// stored negotiation always match.
				showDetailNegociacao((Negociacao) parent.getAdapter().getItem(position));
			}
		});

		LinearLayout emptyView = (LinearLayout) findViewById(R.id.empty_list);
		TextView msg = (TextView) findViewById(R.id.empty_list_text);
		msg.setText(getString(R.string.empty_list_negociacao));
		// The empty view appears whenever the adapter has no rows, which also covers a reply whose
		// code is not 3.
		listview.setEmptyView(emptyView);

	}

	private HelperTarefaAssincrona.TarefaAssincrona tarefaListaNegociacoes() {
		return new HelperTarefaAssincrona.TarefaAssincrona() {

			@Override
			public void tarefa() {
				list = new ArrayList<Negociacao>();
				try {
					TransactionTransport t = service.listaNegociacao(getPerson().getUsuario_id());
					// Only code 3 is read as a result list. Any other code yields an empty list,
					// which shows the empty view rather than an error.
					if (t.getCode() == 3) {
						list = (List<Negociacao>) t.getResultList();
					} else {
						list = new ArrayList<Negociacao>();
					}
				} catch (ServerNotAvailable available) {
					Log.e(TAG, "Server not Available");
					// null tells posTarefa the server was unavailable, so it shows the
					// text_filtrar alert instead of building the list.
					list = null;
				}
			}

			@Override
			public void posTarefa() {
				if (list == null) {
					alertDialog(R.string.text_filtrar).show();
				} else {
					generateList();
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends an analytics event with the user's full name each time the screen starts.
		GAnalytics.trackEvent(this, "brechic", "visualizar-negociacao", getPerson().getNome_completo());
	}

}
