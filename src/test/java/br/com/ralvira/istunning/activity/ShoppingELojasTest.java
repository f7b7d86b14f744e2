/*
 * Tests the shopping hub and the store list for a logged-in client. The hub's badges must match
 * the service's counts and its three buttons must open their screens. Its counter thread must also
 * end when it is destroyed, which is measured by thread name. The store list is searched by name
 * and by distance spinner entry through buscar, after a first visit with the server down. A chosen
 * store's offers are then followed to a detail screen.
 */
package br.com.ralvira.istunning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Listas;
import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.model.Loja;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.service.ServiceShopping;
import air.br.com.istunning.shop126.R;

import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShoppingELojasTest {

	@Before
	public void setUp() throws Exception {
		Telas.inicio();
		Telas.entrar("ana@cliente.example", "ana123");
	}

	/**
	 * Takes the badge to be the second child of the target's parent. Returns its text while
	 * visible and null otherwise, so waiting for non-null waits for the count to arrive.
	 */
	private static String badge(View alvo) {
		View badge = ((ViewGroup) alvo.getParent()).getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? ((BadgeView) badge).getText().toString() : null;
	}

	private static List<String> nomes(List<Loja> lojas) {
		List<String> nomes = new ArrayList<String>();
		for (Loja l : lojas) nomes.add(l.getNome_loja());
		return nomes;
	}


	private static void buscar(ActivityShoppingLojas lojas, String nome, int distancia) throws Exception {
		Telas.escrever(lojas, R.id.searchInput, nome);
		((Spinner) lojas.findViewById(R.id.distanciaInput)).setSelection(distancia);
		lojas.searchAction(null);
	}

	/**
	 * Counts live threads whose names start with "pool-", the prefix that Executors' default
	 * thread factory gives. Used as a before-and-after measure around the hub's life.
	 */
	private static long agendadores() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
	}

	@Test
	public void hubComContadoresETresBotoes() throws Exception {
		Servidor.stop();
		Servidor.get();
		// Read before the hub is built, so only threads the hub starts can keep the count above
		// it.
		final long agendadoresAntes = agendadores();
		org.robolectric.android.controller.ActivityController<ActivityShopping> tela = org.robolectric.Robolectric.buildActivity(ActivityShopping.class).setup().visible();
		final ActivityShopping hub = tela.get();
		// Expected badge values come from the service for client "2" and the shop, and are
		// compared as strings.
		final String promocoes = String.valueOf(ServiceShopping.getInstance().getCountPromocoesNaoLidas("2"));
		final String ofertas = String.valueOf(ServiceShopping.getInstance().getCountOfertasNovas("lojamodelo"));
		Esperar.ate(() -> badge(hub.findViewById(R.id.promocoesButton)) != null && badge(hub.findViewById(R.id.ofertasShoppingButton)) != null);
		assertEquals(promocoes, badge(hub.findViewById(R.id.promocoesButton)));
		assertEquals(ofertas, badge(hub.findViewById(R.id.ofertasShoppingButton)));

		hub.changeActivity(hub.findViewById(R.id.ofertasShoppingButton));
		Telas.seguir(hub, ActivityShoppingOfertas.class);
		hub.changeActivity(hub.findViewById(R.id.promocoesButton));
		Telas.seguir(hub, ActivityShoppingPromocoes.class);
		hub.changeActivity(hub.findViewById(R.id.lojasButton));
		Telas.seguir(hub, ActivityShoppingLojas.class);

		// Closing the hub ends its counters' thread.
		tela.pause().stop().destroy();
		Esperar.ate(() -> agendadores() <= agendadoresAntes);
	}

	@Test
	public void lojasPorNomeEPorDistancia() throws Exception {
		Telas.estarEm(-23.5614, -46.6559);
		// A first visit with the server out of the air is not kept for the next one.
		br.com.ralvira.istunning.aplication.IStunning.getInstance().itensPersistidos.remove(ActivityShoppingLojas.KEY_LISTA_LOJAS);
		Servidor.foraDoAr(() -> {
			final ActivityShoppingLojas semServidor = Telas.abrir(ActivityShoppingLojas.class);
			// Even with no server, the screen still ends up setting an adapter on its list.
			Esperar.ate(() -> ((android.widget.ListView) semServidor.findViewById(R.id.mainListView)).getAdapter() != null);
		});
		final ActivityShoppingLojas lojas = Telas.abrir(ActivityShoppingLojas.class);
		Esperar.ate(() -> Listas.linhas(lojas).size() == 3);

		// An empty name with distance entry 0 is no search and raises the alert. "RIO" finds
		// "Boutique Rio", so the name match ignores case.
		buscar(lojas, "", 0);
		assertEquals("Digite um texto ou escolha um tipo de peça.", Telas.alerta());
		buscar(lojas, "RIO", 0);
		Esperar.ate(() -> Listas.linhas(lojas).size() == 1);
		assertEquals("Boutique Rio", ((Loja) Listas.linhas(lojas).get(0)).getNome_loja());

		// Distance entry 4 keeps only the shop 0.9 away, while entry 6 brings back all three in
		// the asserted order.
		buscar(lojas, "", 4);
		Esperar.ate(() -> Listas.linhas(lojas).size() == 1);
		assertEquals("Loja Modelo", ((Loja) Listas.linhas(lojas).get(0)).getNome_loja());
		assertEquals("0.9", ((Loja) Listas.linhas(lojas).get(0)).getDistancia_cliente_parceiro());
		buscar(lojas, "", 6);
		Esperar.ate(() -> Listas.linhas(lojas).size() == 3);
		assertEquals(List.of("Loja Modelo", "Moda Online", "Boutique Rio"), nomes(Listas.linhas(lojas)));

		// A name that exists but whose store falls outside distance entry 4 finds nothing: the
		// alert shows and the list is emptied.
		buscar(lojas, "boutique", 4);
		Esperar.ate(() -> "Nada encontrado.".equals(Telas.alerta()));
		assertEquals(0, Listas.linhas(lojas).size());

		lojas.searchCleanAction(null);
		Esperar.ate(() -> Listas.linhas(lojas).size() == 3);
	}

	@Test
	public void ofertasDaLojaEscolhida() throws Exception {
		final ActivityShoppingLojas lojas = Telas.abrir(ActivityShoppingLojas.class);
		Esperar.ate(() -> Listas.linhas(lojas).size() == 3);
		// The row is picked by store name, not position, and every offer then listed must belong
		// to that store.
		Listas.tocar(lojas, nomes(Listas.linhas(lojas)).indexOf("Boutique Rio"));
		ActivityShoppingLojasOfertas ofertas = Telas.seguir(lojas, ActivityShoppingLojasOfertas.class);
		List<Peca> linhas = Listas.rolarAteOFim(ofertas);
		assertTrue(!linhas.isEmpty());
		for (Peca p : linhas) assertEquals("Boutique Rio", p.getNome_dona());

		Listas.tocar(ofertas, 0);
		ActivityShoppingOfertasDetalharPeca detalhe = Telas.seguir(ofertas, ActivityShoppingOfertasDetalharPeca.class);
		assertEquals(linhas.get(0).getNome(), ((TextView) detalhe.findViewById(R.id.nomePeca)).getText().toString());
	}
}
