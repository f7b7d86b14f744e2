package br.com.ralvira.istunning.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TipoPeca;
import br.com.ralvira.istunning.model.TransactionTransport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VitrineTest {

	private final ServiceShopping shopping = ServiceShopping.getInstance();
	private final ServicePromocoes promocoes = new ServicePromocoes();

	@Before
	public void setUp() {
		Servidor.get();
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> lista(TransactionTransport t) {
		return (List<T>) t.getResultList();
	}

	private static Map<String, String> filtro(String nome, String tipo) {
		Map<String, String> f = new HashMap<String, String>();
		f.put("nomePeca", nome);
		f.put("tipoPeca", tipo);
		f.put("parceiro_url", "lojamodelo");
		return f;
	}

	private static Peca saia() {
		Peca peca = new Peca();
		peca.setNome("Saia plissada");
		peca.setTipo_peca("3");
		peca.setValor_para_venda("89,90");
		peca.setQuantidade_itens_disponivel("2");
		peca.setData_expirar("31/12/2030");
		peca.setDescricao("Saia midi");
		peca.setFiledata(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		return peca;
	}

	@Test
	public void tiposDePeca() throws Exception {
		List<TipoPeca> tipos = lista(new ServiceTipoPeca().listaTipoPeca());
		assertEquals(1, tipos.get(0).getPeca_id());
		assertEquals("Blusa", tipos.get(0).getNome());
	}

	@Test
	public void enviarParaVitrineListaContaEBusca() throws Exception {
		int novas = shopping.getCountOfertasNovas("lojamodelo");
		assertEquals(3, ServiceLojaExterna.getInstance().enviarVitrine(saia(), "1").getCode().intValue());

		Peca primeira = (Peca) lista(shopping.listarItens(filtro("", null), 0, 5)).get(0);
		assertEquals("Saia plissada", primeira.getNome());
		assertEquals("89.90", primeira.getValor_para_venda());
		assertEquals("Vestido", primeira.getTipo_peca());
		assertEquals("1", primeira.getItem_novo());
		assertEquals(novas + 1, shopping.getCountOfertasNovas("lojamodelo").intValue());
		assertEquals("Saia plissada", ((Peca) shopping.getPeca(primeira.getId()).getResult()).getNome());
	}

	@Test
	public void envioSemLojaMostraOTextoDoServidor() throws Exception {
		Peca peca = saia();
		TransactionTransport t = ServiceLojaExterna.getInstance().enviarVitrine(peca, "999");
		assertEquals(2, t.getCode().intValue());
		assertEquals("Loja não encontrada.", t.getMsg());
	}

	@Test
	public void vitrinePaginaEFiltra() throws Exception {
		List<Peca> pagina = lista(shopping.listarItens(filtro("", null), 0, 5));
		assertEquals(5, pagina.size());
		List<Peca> resto = lista(shopping.listarItens(filtro("", null), pagina.size(), 5));
		assertTrue(resto.size() >= 1 && !resto.contains(pagina.get(4)));
		assertEquals(0, lista(shopping.listarItens(filtro("", null), 100, 5)).size());

		List<Peca> vestidos = lista(shopping.listarItens(filtro("VESTIDO", "3"), 0, 5));
		for (Peca p : vestidos) assertEquals("Vestido", p.getTipo_peca());
		assertTrue(vestidos.size() >= 2);
		assertEquals(0, lista(shopping.listarItens(filtro("vestido", "1"), 0, 5)).size());
	}

	@Test
	public void promocaoLidaCurtidaERemovida() throws Exception {
		String cliente = "2";
		Map<String, String> f = filtro("", null);
		f.put("cliente_id", cliente);
		List<Peca> lista = lista(promocoes.listarItens(f, 0, 5));
		Peca promocao = lista.get(0);
		int naoLidas = shopping.getCountPromocoesNaoLidas(cliente, "lojamodelo");
		assertEquals("1", promocao.getItem_novo());

		promocoes.lerPromocao(cliente, promocao.getId());
		assertEquals(naoLidas - 1, shopping.getCountPromocoesNaoLidas(cliente, "lojamodelo").intValue());

		int curtidas = promocoes.getCountCurtidaPromocoes(promocao.getId());
		promocoes.curtirPromocao(cliente, promocao.getId());
		promocoes.curtirPromocao(cliente, promocao.getId());
		assertEquals(curtidas + 1, promocoes.getCountCurtidaPromocoes(promocao.getId()).intValue());

		Peca outra = lista.get(1);
		int antes = shopping.getCountPromocoesNaoLidas(cliente);
		assertEquals(3, promocoes.removerPromocao(cliente, outra.getId()).getCode().intValue());
		assertTrue(!lista(promocoes.listarItens(f, 0, 5)).contains(outra));
		assertEquals(antes - 1, shopping.getCountPromocoesNaoLidas(cliente).intValue());

		assertEquals("Promoção não encontrada.", promocoes.curtirPromocao(cliente, "101").getMsg());
	}
}
