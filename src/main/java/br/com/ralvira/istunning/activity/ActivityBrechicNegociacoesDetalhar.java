/*
 * Shows the details of the selected negotiation and offers three actions on it. The Negociacao is
 * read from itensPersistidos when the object is built, and onCreate fills the views. onResume
 * disables all three action buttons when the status matches one of two closing texts. Opening or
 * declining sets the negotiation's tipo_acao, stores it back and launches
 * ActivityBrechicNegociacaoFazerOferta, which reads the same key. Closing calls the service
 * through a background helper fragment; on success it marks the status locally and recreates the
 * activity, so onResume disables the buttons.
 */
package br.com.ralvira.istunning.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Negociacao;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceBrechic;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Textos;

public class ActivityBrechicNegociacoesDetalhar extends HelperActivityBase {

	private final String TAG = ActivityBrechicNegociacoesDetalhar.class.getName();
	/**
	 * Read during construction. This activity's fecharNegocio writes the updated object back under
	 * this key before recreate(), and the new instance reads it here.
	 */
	private final Negociacao negociacao = (Negociacao) IStunning.getInstance().itensPersistidos.get(ActivityBrechicNegociacoes.KEY_NEGOCIACAO_SELECIONADA);
	private final ServiceBrechic service = ServiceBrechic.getInstance();
	private HelperTarefaAssincrona tarefaAssincrona;
	private TextView nomePeca;
	private ImageView img;
	private TextView tipo;
	private TextView precoVitrine;
	private TextView clienteOfertante;
	private TextView valorOferta;
	private TextView situacaoNegociacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each return stops onCreate before the helper fragment and the views are set up.
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
			return;
		} else if (negociacao == null) {
			Log.e(TAG, "Negociacao null");
			this.finish();
			return;
		}

		// The tag is the same string the list screen uses. Each activity has its own fragment
		// manager, so this lookup only finds a fragment attached to this screen.
		tarefaAssincrona = (HelperTarefaAssincrona) getFragmentManager().findFragmentByTag("ListarNegociacoes");
		if (tarefaAssincrona == null) {
			tarefaAssincrona = new HelperTarefaAssincrona();
			getFragmentManager().beginTransaction().add(tarefaAssincrona, "ListarNegociacoes").commit();
		}

		setActionBar(R.string.detalhes_peca);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));

		setContentView(R.layout.activity_brechic_negociacao_detalhar);

		nomePeca = (TextView) findViewById(R.id.nomePeca);
		img = (ImageView) findViewById(R.id.imgPeca);
		tipo = (TextView) findViewById(R.id.tipo);
		precoVitrine = (TextView) findViewById(R.id.precoNaVitrine);
		clienteOfertante = (TextView) findViewById(R.id.clienteOfertante);
		valorOferta = (TextView) findViewById(R.id.valorOferta);
		situacaoNegociacao = (TextView) findViewById(R.id.situacaoNegociacao);

		Imagens.loadPictures(img, negociacao.getUrl_imagem());

		// The bold font is loaded from the app's assets folder by file name and applied only to
		// the piece name.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
		nomePeca.setTypeface(typeFace);

		nomePeca.setText(Textos.toUpperPhrase(negociacao.getNome()));
		tipo.setText(negociacao.getTipo_peca());
		clienteOfertante.setText(Textos.toUpperPhrase(negociacao.getCliente_ofertante()));
		valorOferta.setText(Textos.formatarDinheiro(negociacao.getValor_oferecido()));
		situacaoNegociacao.setText(negociacao.getStatus_negociacao());
		precoVitrine.setText(Textos.formatarDinheiro(negociacao.getValor_para_venda()));

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Case-insensitive match on fixed status texts. For example, "concluída" matches the
		// second branch. "Encerrada Pelo Ofertante" is also the text fecharNegocio writes locally,
		// so after a successful close the buttons end up disabled.
		if ("Encerrada Pelo Ofertante".equalsIgnoreCase(negociacao.getStatus_negociacao())) {
			disableButtons();
		} else if ("Concluída".equalsIgnoreCase(negociacao.getStatus_negociacao())) {
			disableButtons();
		}
	}

	/**
	 * Looks the buttons up by id only here, so the layout must contain all three ids.
	 */
	private void disableButtons() {
		Button abrirNegociacaoBtn = (Button) findViewById(R.id.abrirNegociacaoButton);
		abrirNegociacaoBtn.setEnabled(false);

		Button fecharNegocioBtn = (Button) findViewById(R.id.fecharNegocioButton);
		fecharNegocioBtn.setEnabled(false);

		Button declinarOfertaBtn = (Button) findViewById(R.id.declinarOfertaButton);
		declinarOfertaBtn.setEnabled(false);
	}

	public void abrirNegociacao(View view) {
		// Sets the flag that the offer screen's task reads to choose between opening and
		// declining. Putting the object back under the shared key makes sure the offer screen,
		// which reads the key when it is built, gets this negotiation with the flag set.
		negociacao.setTipo_acao(Negociacao.ABRIR_NEGOCIACAO);
		IStunning.getInstance().itensPersistidos.put(ActivityBrechicNegociacoes.KEY_NEGOCIACAO_SELECIONADA, negociacao);
		goActivityForResult(ActivityBrechicNegociacaoFazerOferta.class);
	}

	public void declinarOferta(View view) {
		// Same hand-off as abrirNegociacao, with the flag set to decline the offer.
		negociacao.setTipo_acao(Negociacao.DECLINAR_OFERTA);
		IStunning.getInstance().itensPersistidos.put(ActivityBrechicNegociacoes.KEY_NEGOCIACAO_SELECIONADA, negociacao);
		goActivityForResult(ActivityBrechicNegociacaoFazerOferta.class);
	}

	public void fecharNegocio(View view) {

		// Replaces any earlier task on the helper fragment; result is filled in tarefa and read in
		// posTarefa.
		tarefaAssincrona.setTarefaAssincrona(new HelperTarefaAssincrona.TarefaAssincrona() {

			@Override
			public void tarefa() {
				try {
					result = service.fecharNegocio(getPerson().getUsuario_id(), negociacao.getId());
				} catch (ServerNotAvailable e) {
					Log.e(TAG, getString(R.string.server_not_available));
					// Server failure becomes a result with a message, so posTarefa shows an alert
					// and leaves the status unchanged.
					result = new TransactionTransport(1, getString(R.string.server_not_available));
				}
			}

			@Override
			public void posTarefa() {
				// As on the offer screen, a missing message means success.
				if (result == null || result.getMsg() == null) {
					// The status is changed locally, not fetched again. The put plus recreate()
					// make the new instance read this status and disable the buttons in onResume.
					negociacao.setStatus_negociacao("Encerrada Pelo Ofertante");
					IStunning.getInstance().itensPersistidos.put(ActivityBrechicNegociacoes.KEY_NEGOCIACAO_SELECIONADA, negociacao);
					recreate();
				} else {
					alertDialog(result.getMsg()).show();
				}
			}
		});
		tarefaAssincrona.executar();

	}

}
