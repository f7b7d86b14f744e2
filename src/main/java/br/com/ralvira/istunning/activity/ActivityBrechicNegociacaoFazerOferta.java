/*
 * Shows the negotiation picked on an earlier screen and sends a required message to the server,
 * which either opens the negotiation or declines the offer depending on the negotiation's
 * tipo_acao flag. The Negociacao is read from IStunning's itensPersistidos map under
 * ActivityBrechicNegociacoes.KEY_NEGOCIACAO_SELECIONADA. onCreate fills three read-only views and
 * attaches a UI-less HelperTarefaAssincrona fragment. enviar gives that fragment a task: tarefa
 * calls ServiceBrechic in the background, and posTarefa shows either success or the server's
 * message.
 */
package br.com.ralvira.istunning.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Negociacao;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceBrechic;
import br.com.ralvira.istunning.utility.Textos;

public class ActivityBrechicNegociacaoFazerOferta extends HelperActivityBase {

	private final String TAG = ActivityBrechicNegociacaoFazerOferta.class.getName();
	private final ServiceBrechic service = ServiceBrechic.getInstance();
	protected TextView clienteOfertante;
	protected TextView peca;
	protected TextView valorOferta;
	/**
	 * Read in the field initializer, when the activity object is built and before onCreate, so the
	 * entry must already be in the map when this screen is launched; a missing entry ends in
	 * finish() below.
	 */
	private final Negociacao negociacao = (Negociacao) IStunning.getInstance().itensPersistidos.get(ActivityBrechicNegociacoes.KEY_NEGOCIACAO_SELECIONADA);
	private HelperTarefaAssincrona tarefaAssincrona;

	private String mensagem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both failure branches finish without inflating the layout or attaching the helper
		// fragment.
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
		} else if (negociacao == null) {
			Log.e(TAG, "Negociacao null");
			this.finish();
		} else {

			setActionBar(R.string.buy);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));

			setContentView(R.layout.activity_oferta_negociacao);
			treatFocus();

			clienteOfertante = (TextView) findViewById(R.id.clienteOfertante);
			peca = (TextView) findViewById(R.id.peca);
			valorOferta = (TextView) findViewById(R.id.valorOferta);

			peca.setText(negociacao.getNome());
			clienteOfertante.setText(negociacao.getCliente_ofertante());
			valorOferta.setText(Textos.formatarDinheiro(negociacao.getValor_oferecido()));

			// Looking up the tag first reuses a fragment already attached to this activity instead
			// of adding a second one under "tarefa".
			tarefaAssincrona = (HelperTarefaAssincrona) getFragmentManager().findFragmentByTag("tarefa");
			if (tarefaAssincrona == null) {
				tarefaAssincrona = new HelperTarefaAssincrona();
				getFragmentManager().beginTransaction().add(tarefaAssincrona, "tarefa").commit();
			}

		}

	}

	/**
	 * Trims the input, so a message of only spaces counts as empty and only the
	 * mensagem_obrigatorio alert is shown, with no server call.
	 */
	public void enviar(View view) {
		EditText msg = (EditText) findViewById(R.id.msgInput);
		mensagem = msg.getText().toString().trim();

		if (TextUtils.isEmpty(mensagem)) {
			alertDialog(R.string.mensagem_obrigatorio).show();
		} else {

			tarefaAssincrona.setTarefaAssincrona(new HelperTarefaAssincrona.TarefaAssincrona() {

				@Override
				public void tarefa() {
					try {
						// true calls abrirNegociacao and false calls declinarOferta; the detail
						// screen sets this flag just before it opens this activity.
						if (negociacao.getTipo_acao()) {
							result = service.abrirNegociacao(getPerson().getUsuario_id(), negociacao.getId(), mensagem);
						} else {
							result = service.declinarOferta(getPerson().getUsuario_id(), negociacao.getId(), mensagem);
						}
					} catch (ServerNotAvailable e) {
						Log.e(TAG, getString(R.string.server_not_available));
						// Turns an unreachable server into a result with a non-null message, so
						// posTarefa shows it as an error instead of as success.
						result = new TransactionTransport(1, getString(R.string.server_not_available));
					}
				}

				@Override
				public void posTarefa() {
					// Success means no message at all; a null result or a null msg both count as
					// success, and any text is shown as the error.
					if (result == null || result.getMsg() == null) {
						alertDialogSucess(R.string.dialog_sucesso_email).show();
					} else {
						alertDialog(result.getMsg()).show();
					}
				}
			});
			tarefaAssincrona.executar();
		}
	}

}
