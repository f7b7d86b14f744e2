/*
 * Checks the partner store's wish screens against what ServiceParceiro reports: wishes are seeded
 * through the service layer, the store owner logs in, and the pending list shown must match the
 * service's list by id before and after one wish is refused and another answered with chosen
 * pieces. A second test answers a wish through the service alone and then finds it among the
 * attended wishes with the pieces that were sent.
 */
package br.com.ralvira.istunning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Listas;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.lojaParceiro.ActivityPrincipal;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.service.ServiceParceiro;
import br.com.ralvira.istunning.service.ServicePersonalShopper;
import air.br.com.istunning.shop126.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesejosDoParceiroTest {

	@Before
	public void setUp() throws Exception {
		Telas.inicio();
	}

	/** A wish of the seeded client, for any store. */
	private static void desejo(String cor) throws Exception {
		Desejo d = new Desejo();
		d.setCliente_id("2");
		d.setTipo_peca_id("1");
		d.setCor(cor);
		d.setTamanho("P");
		d.setGeoData(new Desejo.GeoData());
		// A null message from cadastrarDesejo means the wish was stored; any message fails the
		// test before any screen opens.
		assertNull(new ServicePersonalShopper().cadastrarDesejo(d).getMsg());
	}

	/**
	 * Index of the first row with that color; throws instead of returning -1 so a missing wish
	 * fails with its color named.
	 */
	private static int posicao(List<Desejo> linhas, String cor) {
		for (int i = 0; i < linhas.size(); i++) if (cor.equals(linhas.get(i).getCor())) return i;
		throw new AssertionError("desejo " + cor + " não listado");
	}

	@SuppressWarnings("unchecked")
	private static List<Desejo> pendentes() throws Exception {
		// Store id and range are literals; the result list is cast unchecked to wishes.
		return (List<Desejo>) new ServiceParceiro().listarDesejosPendentes("lojamodelo", 0, 1000).getResultList();
	}

	private static List<String> ids(List<Desejo> desejos) {
		List<String> ids = new java.util.ArrayList<String>();
		for (Desejo d : desejos) ids.add(d.getId());
		return ids;
	}

	@Test
	public void desejosPendentesRecusarEResponder() throws Exception {
		desejo("Lilás");
		desejo("Coral");
		Telas.entrar("dona@lojamodelo.example", "loja123");
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		menu.changeActivity(menu.findViewById(R.id.desejosPendentesButton));
		// The intent the menu started is drained and the list screen is built through its own
		// controller instead of seguir, so the test can later pause and resume that same screen.
		shadowOf(menu).getNextStartedActivity();
		ActivityController<ActivityParceiroListaDesejosPendentes> c = Robolectric.buildActivity(ActivityParceiroListaDesejosPendentes.class).setup().visible();
		ActivityParceiroListaDesejosPendentes lista = c.get();
		List<Desejo> linhas = Listas.rolarAteOFim(lista);
		// Rows must match the service's pending list by id and in the same order.
		assertEquals(ids(pendentes()), ids(linhas));

		Listas.tocar(lista, posicao(linhas, "Lilás"));
		ActivityParceiroDetalharDesejoPendente detalhe = Telas.seguir(lista, ActivityParceiroDetalharDesejoPendente.class);
		assertEquals("Blusa", ((TextView) detalhe.findViewById(R.id.tipoDePeca)).getText().toString());
		shadowOf(detalhe).clickMenuItem(R.id.action_apagar_desejo);
		// Deleting asks for confirmation first; its positive button sends the removal.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Esperar.ate(() -> "Desejo removido da sua lista.".equals(Telas.alerta()));

		// Pausing and resuming makes the list reload, after which the removed wish must be gone
		// from both the screen and the service.
		c.pause().resume();
		linhas = Listas.rolarAteOFim(lista);
		assertEquals(ids(pendentes()), ids(linhas));

		Listas.tocar(lista, posicao(linhas, "Coral"));
		detalhe = Telas.seguir(lista, ActivityParceiroDetalharDesejoPendente.class);
		shadowOf(detalhe).clickMenuItem(R.id.action_responder_desejo);
		final ActivityParceiroSelecionarPecas selecionar = Telas.seguir(detalhe, ActivityParceiroSelecionarPecas.class);
		// Answering with no piece picked is refused with an alert.
		shadowOf(selecionar).clickMenuItem(R.id.action_responder_desejo);
		assertEquals("Nenhuma peça selecionada.", Telas.alerta());
		List<Peca> vitrine = Listas.rolarAteOFim(selecionar);
		Listas.tocar(selecionar, 0);
		Listas.tocar(selecionar, 1);
		// With two rows tapped, the first press narrows the list to the chosen pieces, the first
		// two of the showcase; the second press sends the answer.
		shadowOf(selecionar).clickMenuItem(R.id.action_responder_desejo);
		assertEquals(vitrine.subList(0, 2), Listas.linhas(selecionar));
		shadowOf(selecionar).clickMenuItem(R.id.action_responder_desejo);
		Esperar.ate(() -> "Resposta enviada ao cliente.".equals(Telas.alerta()));

		// Neither the refused nor the answered wish may still be pending.
		for (Desejo d : pendentes()) assertTrue(!"Coral".equals(d.getCor()) && !"Lilás".equals(d.getCor()));
	}

	@Test
	public void desejosAtendidosComAsPecasEnviadas() throws Exception {
		desejo("Turquesa");
		for (Desejo d : pendentes()) {
			// Answers only the new wish, with pieces 102 and 104 passed as a comma-separated id
			// string.
			if ("Turquesa".equals(d.getCor())) new ServiceParceiro().responderDesejo("lojamodelo", d.getId(), "102,104");
		}
		Telas.entrar("dona@lojamodelo.example", "loja123");
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		menu.changeActivity(menu.findViewById(R.id.desejosAtendidosButton));
		ActivityParceiroListaDesejosAtendidos atendidos = Telas.seguir(menu, ActivityParceiroListaDesejosAtendidos.class);
		List<Desejo> linhas = Listas.rolarAteOFim(atendidos);
		// No wish may appear twice in the attended list.
		assertEquals(new HashSet<String>(ids(linhas)).size(), linhas.size());
		Listas.tocar(atendidos, posicao(linhas, "Turquesa"));
		ActivityParceiroDetalharDesejoAtendido detalhe = Telas.seguir(atendidos, ActivityParceiroDetalharDesejoAtendido.class);
		assertTrue(((TextView) detalhe.findViewById(R.id.detalhe_conclusao)).getText().toString().startsWith("Atendido em "));
		List<Peca> enviadas = Listas.rolarAteOFim(detalhe);
		assertEquals(2, enviadas.size());
		// Sent pieces come back in the order given to responderDesejo.
		assertEquals("102", enviadas.get(0).getId());
		assertEquals("104", enviadas.get(1).getId());
	}
}
