/*
 * Drives the brechic screens end to end under Robolectric: every test resets state with
 * Telas.inicio, logs in through the login screen, then walks the hub, offers, search, buy offers,
 * the owner's negotiations and a new listing, checking both what the screens show and what the
 * server stores. Each next screen is built from the intent the previous one just started, so every
 * step relies on that screen having started exactly the expected activity. The offer test changes
 * user halfway and calls inicio again so the second login does not inherit the first.
 */
package br.com.ralvira.istunning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Listas;
import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.model.Negociacao;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.view.FragmentTipoPeca;
import air.br.com.istunning.shop126.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrechicTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test so no login, user file, dialog or Facebook callback from an
		// earlier test leaks in; each test logs in itself because the client and owner flows need
		// different accounts.
		Telas.inicio();
	}

	/**
	 * Maps pieces to their names, keeping list order and duplicates, so assertions can compare by
	 * name.
	 */
	private static List<String> nomes(List<Peca> pecas) {
		List<String> nomes = new ArrayList<String>();
		for (Peca p : pecas) nomes.add(p.getNome());
		return nomes;
	}

	/**
	 * Reaches the offers screen the way a user does: changeActivity on the hub with the offers
	 * button, then seguir builds the activity from the started intent and fails if the hub started
	 * some other screen.
	 */
	private ActivityBrechicOfertas abrirOfertas() throws Exception {
		ActivityBrechic hub = Telas.abrir(ActivityBrechic.class);
		hub.changeActivity(hub.findViewById(R.id.ofertasBrechicButton));
		return Telas.seguir(hub, ActivityBrechicOfertas.class);
	}

	@Test
	public void ofertasDoBrechicEBusca() throws Exception {
		Telas.entrar("ana@cliente.example", "ana123");
		ActivityBrechicOfertas ofertas = abrirOfertas();
		// The whole list, read after scrolling to the end, must hold both live pieces and not the
		// expired one, so expired pieces never reach the screen.
		List<String> todas = nomes(Listas.rolarAteOFim(ofertas));
		assertTrue(todas.contains("Bolsa vintage") && todas.contains("Saia midi"));
		assertFalse("expirada", todas.contains("Vestido de festa"));

		// Searching with an empty field and no piece type chosen must be refused with an alert.
		shadowOf(ofertas).clickMenuItem(R.id.action_search);
		ofertas.searchAction(null);
		assertEquals("Digite um texto ou escolha um tipo de peça.", Telas.alerta());
		Telas.escrever(ofertas, R.id.searchInput, "bolsa");
		ofertas.searchAction(null);
		// Waiting on a condition already true leaves only Esperar.ate's own processing between the
		// search and the read; lowercase 'bolsa' must leave just 'Bolsa vintage', so the match
		// does not depend on the capital B.
		Esperar.ate(() -> true);
		assertEquals(List.of("Bolsa vintage"), nomes(Listas.rolarAteOFim(ofertas)));
		Telas.escrever(ofertas, R.id.searchInput, "sapato de cristal");
		ofertas.searchAction(null);
		// A search with no match ends in the 'Nada encontrado.' alert, which is waited for because
		// it appears only after the search completes.
		Esperar.ate(() -> "Nada encontrado.".equals(Telas.alerta()));
	}

	@Test
	public void ofertaDeCompraEAsNegociacoesDaDona() throws Exception {
		Telas.entrar("ana@cliente.example", "ana123");
		ActivityBrechicOfertas ofertas = abrirOfertas();
		// The tap position is looked up by name in the fully scrolled list, so the test does not
		// rely on list order.
		Listas.tocar(ofertas, nomes(Listas.rolarAteOFim(ofertas)).indexOf("Bolsa vintage"));
		ActivityBrechicOfertasDetalharPeca detalhe = Telas.seguir(ofertas, ActivityBrechicOfertasDetalharPeca.class);
		assertEquals("Rafael Dono da Boutique", ((TextView) detalhe.findViewById(R.id.detailParceiro)).getText().toString());
		assertEquals("R$ 150,00", ((TextView) detalhe.findViewById(R.id.detailPrecoLoja)).getText().toString());
		assertEquals("Ótimo estado.", ((TextView) detalhe.findViewById(R.id.detailComentario)).getText().toString());

		shadowOf(detalhe).clickMenuItem(R.id.action_buy);
		final ActivityBrechicFazerOferta oferta = Telas.seguir(detalhe, ActivityBrechicFazerOferta.class);
		// The value field takes cents with no separator: '7000' is stored as '70.00' and shown on
		// the owner's side as 'R$ 70,00'.
		Telas.escrever(oferta, R.id.valorInput, "7000");
		Telas.escrever(oferta, R.id.msgInput, "Faz por 70?");
		oferta.actionBuy(null);
		Esperar.ate(() -> "Oferta enviada ao vendedor.".equals(Telas.alerta()));

		// Clears the client's login before the owner logs in, so the owner's screens see only the
		// owner's session.
		Telas.inicio();
		Telas.entrar("dono@boutiquerio.example", "rio123");
		final ActivityBrechicOfertas dele = abrirOfertas();
		shadowOf(dele).clickMenuItem(R.id.action_negociar);
		final ActivityBrechicNegociacoes negociacoes = Telas.seguir(dele, ActivityBrechicNegociacoes.class);
		// Negotiations load after the screen opens, so the first row is read only once the list is
		// non-empty.
		Esperar.ate(() -> !Listas.linhas(negociacoes).isEmpty());
		Negociacao n = (Negociacao) Listas.linhas(negociacoes).get(0);
		assertEquals("Ana Cliente", n.getCliente_ofertante());
		assertEquals("70.00", n.getValor_oferecido());
		Listas.tocar(negociacoes, 0);
		final ActivityBrechicNegociacoesDetalhar negociacao = Telas.seguir(negociacoes, ActivityBrechicNegociacoesDetalhar.class);
		assertEquals("R$ 70,00", ((TextView) negociacao.findViewById(R.id.valorOferta)).getText().toString());

		negociacao.abrirNegociacao(null);
		final ActivityBrechicNegociacaoFazerOferta resposta = Telas.seguir(negociacao, ActivityBrechicNegociacaoFazerOferta.class);
		resposta.enviar(null);
		// A reply with an empty message is refused with an alert.
		assertEquals("Escreva a mensagem.", Telas.alerta());
		Telas.escrever(resposta, R.id.msgInput, "Faço por 75.");
		// Inside foraDoAr both the reply and closing the deal must end in the unavailable alert,
		// each confirmed before the next action; afterwards the stored negotiation is still
		// 'Aguardando resposta', so a failed call leaves the local copy unchanged.
		Servidor.foraDoAr(() -> {
			resposta.enviar(null);
			Esperar.ate(() -> FORA_DO_AR.equals(Telas.alerta()));
			Telas.confirmar();
			negociacao.fecharNegocio(null);
			Esperar.ate(() -> FORA_DO_AR.equals(Telas.alerta()));
			Telas.confirmar();
		});
		assertEquals("Aguardando resposta", ((Negociacao) br.com.ralvira.istunning.aplication.IStunning.getInstance()
				.itensPersistidos.get(ActivityBrechicNegociacoes.KEY_NEGOCIACAO_SELECIONADA)).getStatus_negociacao());
		resposta.enviar(null);
		Esperar.ate(() -> "Oferta enviada ao vendedor.".equals(Telas.alerta()));
		// The last entry in outbox is the mail just sent: it goes to the client who made the offer
		// and carries the reply text.
		String mail = Servidor.get().outbox.get(Servidor.get().outbox.size() - 1);
		assertTrue(mail.startsWith("To: ana@cliente.example") && mail.contains("Faço por 75."));

		// Closing the deal sets the stored negotiation to 'Encerrada Pelo Ofertante' while the
		// server records 'Concluída', and the piece ends with 1 sold and 0 available.
		negociacao.fecharNegocio(null);
		Esperar.ate(() -> "Encerrada Pelo Ofertante".equals(((Negociacao) br.com.ralvira.istunning.aplication.IStunning.getInstance()
				.itensPersistidos.get(ActivityBrechicNegociacoes.KEY_NEGOCIACAO_SELECIONADA)).getStatus_negociacao()));
		assertEquals("Concluída", statusNoServidor());
		JsonObject bolsa = Servidor.get().find("brechic", "nome", "Bolsa vintage");
		assertEquals("1", bolsa.get("quantidade_itens_vendidos").getAsString());
		assertEquals("0", bolsa.get("quantidade_itens_disponivel").getAsString());
		// A detail screen opened afresh reads the same stored negotiation and must show its close
		// button disabled.
		ActivityBrechicNegociacoesDetalhar fechada = Telas.abrir(ActivityBrechicNegociacoesDetalhar.class);
		assertFalse(((Button) fechada.findViewById(R.id.fecharNegocioButton)).isEnabled());
	}

	/**
	 * Alert text that every failed call inside the offline block must show.
	 */
	private static final String FORA_DO_AR = "Servidor indisponível. Tente novamente mais tarde.";

	@Test
	public void negociacaoQueNaoEstaMaisGuardadaFechaATela() throws Exception {
		Telas.entrar("dono@boutiquerio.example", "rio123");
		// With the selected negotiation removed from itensPersistidos, the detail screen has
		// nothing to show and must finish during create itself.
		br.com.ralvira.istunning.aplication.IStunning.getInstance().itensPersistidos.remove(ActivityBrechicNegociacoes.KEY_NEGOCIACAO_SELECIONADA);
		assertTrue(org.robolectric.Robolectric.buildActivity(ActivityBrechicNegociacoesDetalhar.class).create().get().isFinishing());
	}

	/**
	 * Status the server holds for the negotiation on 'Bolsa vintage', or null when it has no such
	 * record.
	 */
	private static String statusNoServidor() {
		JsonObject n = Servidor.get().find("negociacoes", "nome", "Bolsa vintage");
		return n == null ? null : n.get("status_negociacao").getAsString();
	}

	@Test
	public void anunciarPecaComFoto() throws Exception {
		Telas.entrar("ana@cliente.example", "ana123");
		ActivityBrechic hub = Telas.abrir(ActivityBrechic.class);
		hub.changeActivity(hub.findViewById(R.id.anunciarBrechicButton));
		ActivityBrechicAnunciarEnviarImagem foto = Telas.seguir(hub, ActivityBrechicAnunciarEnviarImagem.class);
		// Listing flow: a photo first, then each missing field yields its own alert in the order
		// type, quantity, expiration date, until the listing is published.
		foto.tirarFoto(null);
		Telas.fotografar(foto);
		foto.continuar(null);
		final ActivityBrechicAnunciarPecaEnviada dados = Telas.seguir(foto, ActivityBrechicAnunciarPecaEnviada.class);
		Telas.escrever(dados, R.id.nomeInput, "Jaqueta jeans");
		dados.confirmarAnuncio(null);
		assertEquals("Escolha o tipo da peça.", Telas.alerta());
		final FragmentTipoPeca tipo = (FragmentTipoPeca) dados.getFragmentManager().findFragmentById(R.id.tipoPecaFragment);
		// The type spinner fills after the screen opens and position 0 counts as no choice, so
		// position 1 is picked once more than one entry exists.
		Esperar.ate(() -> tipo.getSpinner().getCount() > 1);
		tipo.getSpinner().setSelection(1);
		dados.confirmarAnuncio(null);
		assertEquals("Informe a quantidade disponível.", Telas.alerta());
		Telas.escrever(dados, R.id.qtdeInput, "1");
		dados.confirmarAnuncio(null);
		assertEquals("Informe a data de expiração.", Telas.alerta());
		// DatePicker months are zero-based: 2030, 5, 1 is 1 June 2030, later read back as
		// '01/06/2030'.
		Telas.escolherData(dados, R.id.dataExpiracaoInput, 2030, 5, 1);
		// Same cents convention as the offer: '9900' becomes '99.00'.
		Telas.escrever(dados, R.id.valorVendaInput, "9900");
		dados.confirmarAnuncio(null);
		Esperar.ate(() -> "Anúncio publicado.".equals(Telas.alerta()));
		Telas.confirmar();
		Esperar.ate(dados::isFinishing);
		// Results are handed back by hand with receiveResult, innermost screen first, so the hub
		// receives the outcome and shows the interstitial ad.
		shadowOf(foto).receiveResult(dados.getIntent(), shadowOf(dados).getResultCode(), shadowOf(dados).getResultIntent());
		shadowOf(hub).receiveResult(foto.getIntent(), shadowOf(foto).getResultCode(), shadowOf(foto).getResultIntent());
		Telas.anuncioIntersticial();

		// The newly published piece must be the first row of the offers list.
		Peca nova = (Peca) Listas.rolarAteOFim(Telas.abrir(ActivityBrechicOfertas.class)).get(0);
		assertEquals("Jaqueta jeans", nova.getNome());
		assertEquals("99.00", nova.getValor_para_venda());
		assertEquals("Ana Cliente", nova.getNome_dona());
		assertEquals("01/06/2030", nova.getData_expirar());
	}
}
