/*
 * Takes a logged-in client through the personal shopper screens. preencher walks
 * ActivityPersonalShopperCadastrarDesejo through its five steps, checking the step-one alert and
 * the step-five summary. The tests then send the desejo and read it back from the test server with
 * desejo(cor), keyed on the color they typed. The last two tests seed desejos and partner answers
 * straight through the services, then open the list, detail, sent-pieces, store-map and website
 * screens. Each screen is checked against what the server holds, or checked to change it.
 */
package br.com.ralvira.istunning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Listas;
import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.PecaDesejo;
import br.com.ralvira.istunning.service.ServiceParceiro;
import br.com.ralvira.istunning.service.ServicePersonalShopper;
import br.com.ralvira.istunning.view.FragmentTipoPeca;
import air.br.com.istunning.shop126.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalShopperTest {

	@Before
	public void setUp() throws Exception {
		Telas.inicio();
		Telas.entrar("ana@cliente.example", "ana123");
	}

	/**
	 * setup() brings the activity to resumed and visible() attaches its window. The controller is
	 * returned, not the activity, so a test can recreate it.
	 */
	private static ActivityController<ActivityPersonalShopperCadastrarDesejo> novoDesejo() {
		return Robolectric.buildActivity(ActivityPersonalShopperCadastrarDesejo.class).setup().visible();
	}

	private static ActivityPersonalShopperCadastrarDesejo preencher(ActivityController<ActivityPersonalShopperCadastrarDesejo> tela, String cor) throws Exception {
		final ActivityPersonalShopperCadastrarDesejo cadastro = tela.get();
		// Pressing next with no type chosen must only raise an alert. The spinner, filled
		// asynchronously, is waited on before entry 3 is picked, the entry saved as "Vestido".
		cadastro.irProximo(cadastro.findViewById(R.id.proximoButton1));
		assertEquals("Escolha o tipo da peça.", Telas.alerta());
		final FragmentTipoPeca tipo = (FragmentTipoPeca) cadastro.getFragmentManager().findFragmentById(R.id.tipoPecaFragment);
		Esperar.ate(() -> tipo.getSpinner().getCount() > 3);
		tipo.getSpinner().setSelection(3);
		cadastro.irProximo(cadastro.findViewById(R.id.proximoButton1));
		assertEquals(View.VISIBLE, cadastro.findViewById(R.id.tela2).getVisibility());
		Telas.escrever(cadastro, R.id.corInput, cor);
		Telas.escrever(cadastro, R.id.tamanhoInput, "38");
		// The price range is typed in cents: 10000 and 30000 show as "De R$ 100,00 até R$ 300,00"
		// on the summary, and the lower bound is stored as "100.00".
		cadastro.irProximo(cadastro.findViewById(R.id.proximoButton2));
		((EditText) cadastro.findViewById(R.id.precoInicialInput)).setText("10000");
		((EditText) cadastro.findViewById(R.id.precoFinalInput)).setText("30000");
		cadastro.irProximo(cadastro.findViewById(R.id.proximoButton3));
		Telas.escrever(cadastro, R.id.detalhesInput, "Longo, para festa");
		cadastro.irProximo(cadastro.findViewById(R.id.proximoButton4));
		assertEquals(View.VISIBLE, cadastro.findViewById(R.id.tela5).getVisibility());
		assertEquals("De R$ 100,00 até R$ 300,00", ((TextView) cadastro.findViewById(R.id.faixaPreco)).getText().toString());
		// No distance is entered in any step, yet the summary must show 500 km.
		assertEquals("500 km", ((TextView) cadastro.findViewById(R.id.distanciaMaxima)).getText().toString());
		return cadastro;
	}

	/**
	 * Finds the saved desejo by its color, which each test picks apart from the others. Returns
	 * null when the server has none, as the no-store test checks before confirming.
	 */
	private static JsonObject desejo(String cor) {
		return Servidor.get().find("desejos", "cor", cor);
	}

	@Test
	public void cadastrarDesejoEmCincoPassos() throws Exception {
		// The position given here decides whether physical stores are near. With it the desejo is
		// saved at once with apenas_lojas_fisicas true, while the next test's position brings up a
		// question first.
		Telas.estarEm(-23.5614, -46.6559);
		ActivityPersonalShopperCadastrarDesejo cadastro = preencher(novoDesejo(), "Vinho");
		cadastro.criarDesejo(null);
		Esperar.ate(() -> "Nossas personal shoppers receberam o seu desejo.".equals(Telas.alerta()));
		JsonObject salvo = desejo("Vinho");
		assertEquals("Vestido", salvo.get("nome_peca").getAsString());
		assertEquals("100.00", salvo.get("faixa_preco_inicial").getAsString());
		assertTrue(salvo.get("apenas_lojas_fisicas").getAsBoolean());
	}

	@Test
	public void semLojaFisicaPertoPerguntaPorLojaVirtual() throws Exception {
		Telas.estarEm(-3.1190, -60.0217);
		ActivityPersonalShopperCadastrarDesejo cadastro = preencher(novoDesejo(), "Dourado");
		cadastro.criarDesejo(null);
		Esperar.ate(() -> "Não há lojas físicas perto de você. Aceita receber peças de lojas virtuais?".equals(Telas.alerta()));
		// Until the client answers, nothing is saved. Telas.confirmar accepts virtual stores, and
		// the desejo is then stored with apenas_lojas_fisicas false.
		assertNull(desejo("Dourado"));
		Telas.confirmar();
		Esperar.ate(() -> "Nossas personal shoppers receberam o seu desejo.".equals(Telas.alerta()));
		assertTrue(!desejo("Dourado").get("apenas_lojas_fisicas").getAsBoolean());
	}

	@Test
	public void girarNoPassoCincoMantemOsCampos() throws Exception {
		Telas.estarEm(-23.5614, -46.6559);
		ActivityController<ActivityPersonalShopperCadastrarDesejo> tela = novoDesejo();
		preencher(tela, "Mostarda");
		// recreate() rebuilds the activity as a rotation would. The new instance must reopen on
		// step five with the summary fields filled, and still send the same desejo.
		tela.recreate();
		ActivityPersonalShopperCadastrarDesejo girada = tela.get();
		assertEquals(View.VISIBLE, girada.findViewById(R.id.tela5).getVisibility());
		assertEquals("Vestido", ((TextView) girada.findViewById(R.id.tipoDePeca)).getText().toString());
		assertEquals("Mostarda", ((TextView) girada.findViewById(R.id.cor)).getText().toString());
		assertEquals("De R$ 100,00 até R$ 300,00", ((TextView) girada.findViewById(R.id.faixaPreco)).getText().toString());
		girada.criarDesejo(null);
		Esperar.ate(() -> "Nossas personal shoppers receberam o seu desejo.".equals(Telas.alerta()));
		assertEquals("Vestido", desejo("Mostarda").get("nome_peca").getAsString());
	}

	/**
	 * Compares desejos by id, so the checks do not depend on how Desejo defines equality.
	 */
	private static List<String> ids(List<Desejo> desejos) {
		List<String> ids = new ArrayList<String>();
		for (Desejo d : desejos) ids.add(d.getId());
		return ids;
	}

	@Test
	public void meusDesejosDetalheEApagar() throws Exception {
		ServicePersonalShopper service = new ServicePersonalShopper();
		// Six desejos for client id 2 are added through the service, so the list holds more than
		// five rows, which the assertion below needs.
		for (String cor : new String[] {"Cinza", "Preto", "Branco", "Azul-marinho", "Bege", "Rosa"}) {
			Desejo d = new Desejo();
			d.setCliente_id("2");
			d.setTipo_peca_id("4");
			d.setCor(cor);
			d.setGeoData(new Desejo.GeoData());
			service.cadastrarDesejo(d);
		}
		@SuppressWarnings("unchecked")
		List<Desejo> todos = (List<Desejo>) service.listarItens("2", 0, 1000).getResultList();
		ActivityPersonalShopperListaDesejos lista = Telas.abrir(ActivityPersonalShopperListaDesejos.class);
		List<Desejo> linhas = Listas.rolarAteOFim(lista);
		assertTrue(linhas.size() > 5);
		assertEquals(ids(todos), ids(linhas));

		// The row is found by id rather than taken at position 0. The service's first desejo is
		// expected to be the last one added, "Rosa", still waiting for partners.
		Listas.tocar(lista, ids(linhas).indexOf(ids(todos).get(0)));
		final ActivityPersonalShopperDetalharDesejo detalhe = Telas.seguir(lista, ActivityPersonalShopperDetalharDesejo.class);
		assertEquals("Rosa", ((TextView) detalhe.findViewById(R.id.cor)).getText().toString());
		assertEquals("As lojas parceiras ainda estão procurando esta peça.", ((TextView) detalhe.findViewById(R.id.textoStatusDesejo)).getText().toString());
		// Deleting asks for confirmation. Once confirmed, the service listing must no longer hold
		// that id.
		shadowOf(detalhe).clickMenuItem(R.id.action_apagar_desejo);
		Telas.confirmar();
		Esperar.ate(() -> "Desejo removido da sua lista.".equals(Telas.alerta()));
		assertTrue(!ids((List<Desejo>) service.listarItens("2", 0, 1000).getResultList()).contains(ids(todos).get(0)));
	}

	@Test
	public void pecasEnviadasLojaNoMapaESiteDaLoja() throws Exception {
		Desejo novo = new Desejo();
		novo.setCliente_id("2");
		novo.setTipo_peca_id("6");
		novo.setCor("Prata");
		novo.setGeoData(new Desejo.GeoData());
		new ServicePersonalShopper().cadastrarDesejo(novo);
		String id = desejo("Prata").get("id").getAsString();
		// Two partners answer the new desejo, "lojamodelo" with "101,102" and "modaonline" with
		// "301", which gives the three pieces counted below.
		new ServiceParceiro().responderDesejo("lojamodelo", id, "101,102");
		new ServiceParceiro().responderDesejo("modaonline", id, "301");

		ActivityPersonalShopperListaDesejos lista = Telas.abrir(ActivityPersonalShopperListaDesejos.class);
		List<Desejo> linhas = Listas.rolarAteOFim(lista);
		Listas.tocar(lista, ids(linhas).indexOf(id));
		ActivityPersonalShopperDetalharDesejo detalhe = Telas.seguir(lista, ActivityPersonalShopperDetalharDesejo.class);
		assertEquals(View.VISIBLE, detalhe.findViewById(R.id.verPecas).getVisibility());
		// Read before the pieces screen opens, since opening it must lower the unread count by
		// one.
		int naoLidos = new ServicePersonalShopper().getCountDesejosNaoLidos("2");
		detalhe.verPecas(null);
		ActivityPersonalShopperVerPecas pecas = Telas.seguir(detalhe, ActivityPersonalShopperVerPecas.class);
		List<PecaDesejo> enviadas = Listas.rolarAteOFim(pecas);
		assertEquals(3, enviadas.size());
		assertEquals(naoLidos - 1, new ServicePersonalShopper().getCountDesejosNaoLidos("2").intValue());

		Listas.tocar(pecas, 0);
		ActivityPersonalShopperDetalharPeca peca = Telas.seguir(pecas, ActivityPersonalShopperDetalharPeca.class);
		// Row 0 is a physical store's piece: its e-commerce block is hidden and its street shown.
		assertEquals(View.GONE, peca.findViewById(R.id.lojaECommerce).getVisibility());
		assertEquals("Rua Augusta, 1500, Loja 3", ((TextView) peca.findViewById(R.id.rua)).getText().toString());
		Telas.estarEm(-23.5614, -46.6559);
		// The client position is set before opening the map. The map must end with two markers,
		// the first at the store, and bounds whose southwest latitude is the client's.
		peca.localizarLoja(null);
		ActivityPersonalShopperLocalizarLoja mapa = Telas.seguir(peca, ActivityPersonalShopperLocalizarLoja.class);
		final GoogleMap map = ((MapFragment) mapa.getFragmentManager().findFragmentById(R.id.map)).getMap();
		Esperar.ate(() -> map.getMarkers().size() == 2);
		assertEquals(-23.5558, map.getMarkers().get(0).getPosition().latitude, 0.0001);
		assertEquals(-23.5614, map.getCamera().getBounds().southwest.latitude, 0.0001);

		// Row 2 is the online store's piece: its physical block is hidden, and the website action
		// starts an ACTION_VIEW intent with the store's address as data.
		Listas.tocar(pecas, 2);
		ActivityPersonalShopperDetalharPeca virtual = Telas.seguir(pecas, ActivityPersonalShopperDetalharPeca.class);
		assertEquals(View.GONE, virtual.findViewById(R.id.lojaFisica).getVisibility());
		virtual.acessarWebsite(null);
		Intent site = shadowOf(virtual).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.modaonline.example", site.getDataString());
	}
}
