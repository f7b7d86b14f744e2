/*
 * Exercises the client's closet: listing pieces with a sale marker, adding a piece from a camera
 * photo, viewing and deleting a piece, and putting a closet piece up for sale in the brechic and
 * taking it back. Each flow goes through the screens, then checks the server's closet and brechic
 * records and the interstitial ad that follows the end of a flow.
 */
package br.com.ralvira.istunning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Listas;
import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.view.FragmentTipoPeca;
import air.br.com.istunning.shop126.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeuClosetTest {

	@Before
	public void setUp() throws Exception {
		Telas.inicio();
		Telas.entrar("ana@cliente.example", "ana123");
	}

	/**
	 * Row index of the named piece among the rows loaded so far, or -1 while it is absent, which
	 * the waits use as their condition.
	 */
	private static int posicao(ActivityMeuCloset closet, String nome) {
		List<Peca> pecas = Listas.linhas(closet);
		for (int i = 0; i < pecas.size(); i++) if (nome.equals(pecas.get(i).getNome())) return i;
		return -1;
	}

	/**
	 * Builds the row view straight from the adapter at that position, so the check does not depend
	 * on which rows the ListView has laid out.
	 */
	private static View linha(ActivityMeuCloset closet, int posicao) {
		ListView lista = (ListView) closet.findViewById(R.id.mainListView);
		return lista.getAdapter().getView(posicao, null, lista);
	}

	@Test
	public void incluirPecaComFotoNoCloset() throws Exception {
		final ActivityMeuCloset closet = Telas.abrir(ActivityMeuCloset.class);
		Esperar.ate(() -> posicao(closet, "Saia midi") >= 0);
		// A piece on sale in the brechic shows its sale marker.
		assertEquals(View.VISIBLE, linha(closet, posicao(closet, "Saia midi")).findViewById(R.id.sale).getVisibility());

		shadowOf(closet).clickMenuItem(R.id.action_adicionar_peca);
		ActivityMeuClosetAdicionarImagem foto = Telas.seguir(closet, ActivityMeuClosetAdicionarImagem.class);
		// The gallery result points at a file that is not there; the test then takes a camera
		// photo and continues, so the bad pick must not stop the flow.
		foto.escolherFoto(null);
		shadowOf(foto).receiveResult(shadowOf(foto).getNextStartedActivity(), android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.parse("file:///sdcard/DCIM/apagada.jpg")));
		foto.tirarFoto(null);
		Telas.fotografar(foto);
		foto.continuar(null);
		final ActivityMeuClosetAdicionar dados = Telas.seguir(foto, ActivityMeuClosetAdicionar.class);
		// Saving without a type is refused; position 4 is chosen only once the spinner holds more
		// than four entries.
		shadowOf(dados).clickMenuItem(R.id.action_salvar);
		assertEquals("Escolha o tipo da peça.", Telas.alerta());
		final FragmentTipoPeca tipo = (FragmentTipoPeca) dados.getFragmentManager().findFragmentById(R.id.tipoPecaFragment);
		Esperar.ate(() -> tipo.getSpinner().getCount() > 4);
		tipo.getSpinner().setSelection(4);
		shadowOf(dados).clickMenuItem(R.id.action_salvar);
		Esperar.ate(() -> "Peça incluída no seu closet.".equals(Telas.alerta()));
		Telas.confirmar();
		Esperar.ate(dados::isFinishing);
		// Results are handed down by hand, innermost first, so the closet receives the outcome and
		// shows the interstitial ad.
		shadowOf(foto).receiveResult(dados.getIntent(), shadowOf(dados).getResultCode(), shadowOf(dados).getResultIntent());
		shadowOf(closet).receiveResult(foto.getIntent(), shadowOf(foto).getResultCode(), shadowOf(foto).getResultIntent());
		Telas.anuncioIntersticial();

		final ActivityMeuCloset depois = Telas.abrir(ActivityMeuCloset.class);
		Esperar.ate(() -> posicao(depois, "Sapato") >= 0);
		// The new piece is not on sale, so its marker is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, linha(depois, posicao(depois, "Sapato")).findViewById(R.id.sale).getVisibility());
	}

	@Test
	public void detalheEApagar() throws Exception {
		final ActivityMeuCloset closet = Telas.abrir(ActivityMeuCloset.class);
		Esperar.ate(() -> posicao(closet, "Casaco de lã") >= 0);
		Listas.tocar(closet, posicao(closet, "Casaco de lã"));
		final ActivityMeuClosetDetalharPeca detalhe = Telas.seguir(closet, ActivityMeuClosetDetalharPeca.class);
		assertEquals("Casaco de lã", ((TextView) detalhe.findViewById(R.id.nomePeca)).getText().toString());
		assertEquals("Blusa", ((TextView) detalhe.findViewById(R.id.detailTipoDePeca)).getText().toString());
		// A piece not in the brechic offers the sale action.
		assertEquals("Vender no brechic", ((Button) detalhe.findViewById(R.id.addRemoveBrechic)).getText().toString());

		shadowOf(detalhe).clickMenuItem(R.id.action_apagar_peca);
		Telas.confirmar();
		Esperar.ate(() -> "Peça apagada.".equals(Telas.alerta()));
		// The server record is already gone before the result alert is dismissed.
		assertNull(Servidor.get().find("closet", "nome", "Casaco de lã"));
		Telas.confirmar();
		Esperar.ate(detalhe::isFinishing);
		shadowOf(closet).receiveResult(detalhe.getIntent(), shadowOf(detalhe).getResultCode(), shadowOf(detalhe).getResultIntent());
		Telas.anuncioIntersticial();
	}

	@Test
	public void venderNoBrechicERetirar() throws Exception {
		final ActivityMeuCloset closet = Telas.abrir(ActivityMeuCloset.class);
		Esperar.ate(() -> posicao(closet, "Saia midi") >= 0);
		Listas.tocar(closet, posicao(closet, "Saia midi"));
		ActivityMeuClosetDetalharPeca detalhe = Telas.seguir(closet, ActivityMeuClosetDetalharPeca.class);
		assertEquals("Retirar do brechic", ((Button) detalhe.findViewById(R.id.addRemoveBrechic)).getText().toString());
		// For a piece already on sale, addRemoveBrechic asks to withdraw; after the confirm the
		// brechic record is removed and the button flips back to the sale label on the same
		// screen.
		detalhe.addRemoveBrechic(null);
		Telas.confirmar();
		Esperar.ate(() -> "Peça retirada do brechic.".equals(Telas.alerta()));
		assertNull(Servidor.get().find("brechic", "nome", "Saia midi"));
		assertEquals("Vender no brechic", ((Button) detalhe.findViewById(R.id.addRemoveBrechic)).getText().toString());
		Telas.anuncioIntersticial();

		detalhe.addRemoveBrechic(null);
		// Pressed again, the button now opens the listing screen for this piece, filled with its
		// name.
		final ActivityBrechicAnunciarPeca venda = Telas.seguir(detalhe, ActivityBrechicAnunciarPeca.class);
		assertEquals("Saia midi", ((TextView) venda.findViewById(R.id.nomePeca)).getText().toString());
		venda.adicionarBrechic(null);
		assertEquals("Informe a quantidade disponível.", Telas.alerta());
		Telas.escrever(venda, R.id.qtdeInput, "1");
		venda.adicionarBrechic(null);
		assertEquals("Informe a data de expiração.", Telas.alerta());
		// Zero-based month: 2030, 0, 10 is 10 January 2030, stored as '10/01/2030'; '4500' becomes
		// '45.00' while valor_cheio keeps the closet's '89.90'.
		Telas.escolherData(venda, R.id.dataExpiracaoInput, 2030, 0, 10);
		Telas.escrever(venda, R.id.valorVendaInput, "4500");
		venda.adicionarBrechic(null);
		Esperar.ate(() -> "Peça anunciada no brechic.".equals(Telas.alerta()));
		Telas.confirmar();
		Esperar.ate(venda::isFinishing);
		// Finishing the listing starts the detail again, now showing the withdraw label.
		ActivityMeuClosetDetalharPeca vendendo = Telas.seguir(venda, ActivityMeuClosetDetalharPeca.class);
		assertEquals("Retirar do brechic", ((Button) vendendo.findViewById(R.id.addRemoveBrechic)).getText().toString());
		JsonObject item = Servidor.get().find("brechic", "nome", "Saia midi");
		assertEquals("45.00", item.get("valor_para_venda").getAsString());
		assertEquals("89.90", item.get("valor_cheio").getAsString());
		assertEquals("10/01/2030", item.get("data_expirar").getAsString());
		// The closet piece links to its new brechic record through brechic_item_id.
		assertEquals(item.get("id").getAsString(), Servidor.get().find("closet", "nome", "Saia midi").get("brechic_item_id").getAsString());
		assertTrue(Listas.rolarAteOFim(Telas.abrir(ActivityBrechicOfertas.class)).stream().anyMatch(p -> "Saia midi".equals(((Peca) p).getNome())));
	}
}
