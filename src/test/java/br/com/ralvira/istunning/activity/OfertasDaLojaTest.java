/*
 * Tests the partner shop's offers screens under Robolectric. Each test reaches
 * ActivityShoppingOfertas from the main menu through abrirOfertas. The rows gathered by
 * Listas.rolarAteOFim are compared with what ServiceShopping returns for the same shop in one
 * large request. contarPrimeirasPaginas swaps in a slower, counting service, so the search test
 * can check that each new search asks for page zero exactly once. The later tests follow a row
 * into the detail screen, and check sharing and making an offer, the latter against the mail the
 * test server records.
 */
package br.com.ralvira.istunning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Listas;
import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lojaParceiro.ActivityPrincipal;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceShopping;
import air.br.com.istunning.shop126.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OfertasDaLojaTest {

	@Before
	public void setUp() throws Exception {
		Telas.inicio();
	}

	/**
	 * Reaches the offers screen the way a user does: changeActivity on the menu's offers button,
	 * then Telas.seguir to the activity that click started.
	 */
	private ActivityShoppingOfertas abrirOfertas() throws Exception {
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		menu.changeActivity(menu.findViewById(R.id.ofertasShoppingButton));
		return Telas.seguir(menu, ActivityShoppingOfertas.class);
	}

	@SuppressWarnings("unchecked")
	private static List<Peca> todasDaLoja() throws Exception {
		Map<String, String> busca = new HashMap<String, String>();
		busca.put("parceiro_url", "lojamodelo");
		return (List<Peca>) ServiceShopping.getInstance().listarItens(busca, 0, 1000).getResultList();
	}

	@Test
	public void ofertasPaginaAPagina() throws Exception {
		ActivityShoppingOfertas ofertas = abrirOfertas();
		List<Peca> linhas = Listas.rolarAteOFim(ofertas);
		List<Peca> esperadas = todasDaLoja();
		// Rules out a catalogue too small to need a second page; the equality below then also
		// checks order across the pages loaded while scrolling.
		assertTrue(esperadas.size() > 5);
		assertEquals(esperadas, linhas);
	}

	/** Counts the screen's requests for the first page; each comes back late, as over a slow network. */
	private static AtomicInteger contarPrimeirasPaginas(ActivityShoppingOfertas ofertas) {
		// The counter is shared with the override and returned, so a test can zero it before an
		// action and read it after.
		final AtomicInteger primeiras = new AtomicInteger();
		ofertas.service = new ServiceShopping() {
			@Override
			public TransactionTransport listarItens(Map<String, String> busca, int startIndex, int numItems) throws ServerNotAvailable {
				// Only page-zero requests are counted and slowed. Later pages go straight to the
				// real service, so the count measures first-page requests alone.
				if (startIndex == 0) {
					primeiras.incrementAndGet();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						// Restores the interrupt flag rather than dropping it; the request still
						// goes on to the real service.
						Thread.currentThread().interrupt();
					}
				}
				return super.listarItens(busca, startIndex, numItems);
			}
		};
		return primeiras;
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp")
	public void filtrarPorTextoOuTipo() throws Exception {
		// Searched and cleared while the list still has pages to come (the short screen shows less
		// than its first page): each asks for its first page once. In touch mode, as under a
		// finger, the list keeps no selected row that scrolls it on.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		final ActivityShoppingOfertas ofertas = abrirOfertas();
		AtomicInteger primeiras = contarPrimeirasPaginas(ofertas);
		Esperar.ate(() -> Listas.linhas(ofertas).size() == 5);
		shadowOf(ofertas).clickMenuItem(R.id.action_search);
		ofertas.findViewById(R.id.searchButton).performClick();
		assertEquals("Digite um texto ou escolha um tipo de peça.", Telas.alerta());

		Telas.escrever(ofertas, R.id.searchInput, "vestido");
		// Zeroed right before the search, so the count holds only the requests this search makes.
		primeiras.set(0);
		ofertas.findViewById(R.id.searchButton).performClick();
		List<Peca> vestidos = Listas.rolarAteOFim(ofertas);
		assertEquals(1, primeiras.get());
		// Equal sizes of set and list mean no offer appears twice across the loaded pages.
		assertEquals(new HashSet<Peca>(vestidos).size(), vestidos.size());
		assertTrue(vestidos.size() >= 2);
		for (Peca p : vestidos) assertTrue(p.getNome().toLowerCase().contains("vestido"));

		// A fresh screen with its own counter checks clearing. The clean button, pressed while the
		// first page is still the only one in, must bring back the full catalogue with one
		// page-zero request.
		final ActivityShoppingOfertas outra = abrirOfertas();
		primeiras = contarPrimeirasPaginas(outra);
		Esperar.ate(() -> Listas.linhas(outra).size() == 5);
		shadowOf(outra).clickMenuItem(R.id.action_search);
		primeiras.set(0);
		outra.findViewById(R.id.searchCleanButton).performClick();
		assertEquals(todasDaLoja(), Listas.rolarAteOFim(outra));
		assertEquals(1, primeiras.get());

		final Spinner tipos = ((br.com.ralvira.istunning.view.FragmentTipoPeca) outra.getFragmentManager()
				.findFragmentById(R.id.tipoPecaFragment)).getSpinner();
		// The type spinner fills asynchronously, so the test waits for it before choosing entry 5.
		// Every offer then listed must be of type "Bolsa".
		Esperar.ate(() -> tipos.getCount() > 4);
		tipos.setSelection(5);
		outra.findViewById(R.id.searchButton).performClick();
		List<Peca> bolsas = Listas.rolarAteOFim(outra);
		assertTrue(!bolsas.isEmpty());
		for (Peca p : bolsas) assertEquals("Bolsa", p.getTipo_peca());

		// Puts the spinner back on entry 0 before searching by text. The "Nada encontrado." alert
		// is awaited because the answer comes after the click returns.
		tipos.setSelection(0);
		Telas.escrever(outra, R.id.searchInput, "nada assim");
		outra.findViewById(R.id.searchButton).performClick();
		Esperar.ate(() -> "Nada encontrado.".equals(Telas.alerta()));
	}

	@Test
	public void detalheDaOfertaECompartilhar() throws Exception {
		br.com.ralvira.istunning.MediaDeTeste.instalar();
		ActivityShoppingOfertas ofertas = abrirOfertas();
		Peca primeira = (Peca) Listas.rolarAteOFim(ofertas).get(0);
		Listas.tocar(ofertas, 0);
		ActivityShoppingOfertasDetalharPeca detalhe = Telas.seguir(ofertas, ActivityShoppingOfertasDetalharPeca.class);
		assertEquals(primeira.getNome(), ((TextView) detalhe.findViewById(R.id.nomePeca)).getText().toString());
		assertEquals("Loja Modelo", ((TextView) detalhe.findViewById(R.id.detailParceiro)).getText().toString());
		assertTrue(((TextView) detalhe.findViewById(R.id.detailPrecoAqui)).getText().toString().startsWith("R$ "));

		final android.widget.ImageView foto = (android.widget.ImageView) detalhe.findViewById(R.id.imgPeca);
		// Sharing is tried only once the photo is a decoded bitmap. The chooser must wrap an
		// intent typed image/jpeg.
		Esperar.ate(() -> foto.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		shadowOf(detalhe).clickMenuItem(R.id.action_share);
		Intent escolha = shadowOf(detalhe).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		assertEquals("image/jpeg", ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void fazerOferta() throws Exception {
		ActivityShoppingOfertas ofertas = abrirOfertas();
		Listas.rolarAteOFim(ofertas);
		Listas.tocar(ofertas, 0);
		ActivityShoppingOfertasDetalharPeca detalhe = Telas.seguir(ofertas, ActivityShoppingOfertasDetalharPeca.class);
		// Before any login the buy action stops at an alert. After Telas.entrar the same action
		// opens the offer form, with the account's address as sender.
		shadowOf(detalhe).clickMenuItem(R.id.action_buy);
		assertEquals("Entre com sua conta para fazer isso.", Telas.alerta());

		Telas.entrar("ana@cliente.example", "ana123");
		shadowOf(detalhe).clickMenuItem(R.id.action_buy);
		final ActivityShoppingFazerOferta oferta = Telas.seguir(detalhe, ActivityShoppingFazerOferta.class);
		assertEquals("ana@cliente.example", ((TextView) oferta.findViewById(R.id.buy_de)).getText().toString());
		Telas.escrever(oferta, R.id.msgInput, "Tem no tamanho G?");
		// Sends with a null view, as from the button. The check reads the last message in the test
		// server's outbox, which must go to the shop's contact address and carry the typed text.
		oferta.actionBuy(null);
		Esperar.ate(() -> "Oferta enviada ao vendedor.".equals(Telas.alerta()));
		String mail = Servidor.get().outbox.get(Servidor.get().outbox.size() - 1);
		assertTrue(mail.startsWith("To: contato@lojamodelo.example"));
		assertTrue(mail.contains("Tem no tamanho G?"));
		assertEquals("depois-fazer-oferta-shopping", shadowOf(oferta).getResultIntent().getStringExtra("hook"));
	}
}
