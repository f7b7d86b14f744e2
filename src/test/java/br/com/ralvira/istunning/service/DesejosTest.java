package br.com.ralvira.istunning.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.PecaDesejo;
import br.com.ralvira.istunning.model.TransactionTransport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesejosTest {

	private final ServicePersonalShopper cliente = new ServicePersonalShopper();
	private final ServiceParceiro parceiro = new ServiceParceiro();

	@Before
	public void setUp() {
		Servidor.get();
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> lista(TransactionTransport t) {
		return (List<T>) t.getResultList();
	}

	/** A wish of the seeded client, placed in São Paulo, within the given distance. */
	private static Desejo desejo(String cor, String distancia, boolean apenasLojasFisicas) {
		Desejo d = new Desejo();
		d.setCliente_id("2");
		d.setTipo_peca_id("3");
		d.setTamanho("M");
		d.setCor(cor);
		d.setFaixa_preco_inicial("R$ 50,00");
		d.setFaixa_preco_final("R$ 300,00");
		d.setDetalhe_desejo("Para uma festa");
		d.setApenas_lojas_fisicas(apenasLojasFisicas);
		Desejo.GeoData geo = new Desejo.GeoData();
		geo.setUsuario_status_gps("LEITURA OK");
		geo.setUsuario_latitude(-23.56);
		geo.setUsuario_longitude(-46.65);
		geo.setDistancia_max_cliente_parceiro(distancia);
		d.setGeoData(geo);
		return d;
	}

	private Desejo pendente(String url, String cor) throws Exception {
		for (Object o : lista(parceiro.listarDesejosPendentes(url, 0, 50))) {
			if (cor.equals(((Desejo) o).getCor())) return (Desejo) o;
		}
		return null;
	}

	@Test
	public void desejoAteAsPecasRespondidas() throws Exception {
		int pendentes = parceiro.getCountDesejosPendentes("lojamodelo");
		assertNull(cliente.cadastrarDesejo(desejo("Azul", "10 km", true)).getMsg());
		assertEquals(pendentes + 1, parceiro.getCountDesejosPendentes("lojamodelo").intValue());
		Desejo d = pendente("lojamodelo", "Azul");
		assertEquals("Vestido", d.getNome_peca());
		assertEquals("10 km", d.getGeoData().getDistancia_max_cliente_parceiro());
		assertNull("fora do alcance", pendente("boutiquerio", "Azul"));

		assertEquals("Selecione ao menos uma peça.", parceiro.responderDesejo("lojamodelo", d.getId(), "[]").getMsg());
		assertEquals("Peça 201 não é desta loja.", parceiro.responderDesejo("lojamodelo", d.getId(), "201").getMsg());
		assertNull(parceiro.responderDesejo("lojamodelo", d.getId(), "[103, 105]").getMsg());
		assertEquals(pendentes, parceiro.getCountDesejosPendentes("lojamodelo").intValue());

		Desejo atendido = (Desejo) lista(parceiro.listarDesejosAtendidos("lojamodelo", 0, 5)).get(0);
		assertEquals(d.getId(), atendido.getId());
		assertTrue(atendido.getData_conclusao() != null);
		List<Peca> enviadas = lista(parceiro.listarPecasDeDesejo(d.getId(), "lojamodelo", 0, 5));
		assertEquals("103", enviadas.get(0).getId());
		assertEquals(2, enviadas.size());

		Desejo meu = (Desejo) lista(cliente.listarItens("2", 0, 5)).get(0);
		assertEquals("ATENDIDO", meu.getStatus_desejo());
		assertEquals("1", meu.getQtde_atendimentos());
		int naoLidos = cliente.getCountDesejosNaoLidos("2");
		assertTrue(naoLidos >= 1);
		List<PecaDesejo> pecas = lista(cliente.listarPecasDeDesejo(d.getId(), 0, 5));
		assertEquals("Loja Modelo", pecas.get(1).getNome_fantasia());
		assertEquals("Vestido curto", pecas.get(1).getNome());
		assertEquals("-23.5558", pecas.get(1).getParceiro_latitude());
		assertEquals(naoLidos - 1, cliente.getCountDesejosNaoLidos("2").intValue());
	}

	@Test
	public void parceiroRecusaEClienteRemove() throws Exception {
		cliente.cadastrarDesejo(desejo("Verde", "1000 km", true));
		Desejo d = pendente("lojamodelo", "Verde");
		assertTrue(pendente("boutiquerio", "Verde") != null);

		assertNull(parceiro.removerDesejo("lojamodelo", d.getId()).getMsg());
		assertNull(pendente("lojamodelo", "Verde"));
		assertEquals("Este desejo não está pendente para a sua loja.", parceiro.removerDesejo("lojamodelo", d.getId()).getMsg());

		assertNull(cliente.removerDesejo("2", d.getId()).getMsg());
		assertNull(pendente("boutiquerio", "Verde"));
	}

	@Test
	public void semLojaFisicaPertoPedeComercioEletronico() throws Exception {
		TransactionTransport t = cliente.cadastrarDesejo(desejo("Roxo", "0,5 km", true));
		assertEquals("solicita-envio-e-commerce", t.getMsg());
		assertNull(cliente.cadastrarDesejo(desejo("Roxo", "0,5 km", false)).getMsg());
		assertNull(pendente("lojamodelo", "Roxo"));
		assertTrue(pendente("modaonline", "Roxo") != null);
	}
}
