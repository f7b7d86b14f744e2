/*
 * Tests two service calls against the local server: sending a showcase item for a store that does
 * not exist, and looking up a promotion by its id.
 */
package br.com.ralvira.istunning.service;

import static org.junit.Assert.assertEquals;

import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VitrineTest {

	@Before
	public void setUp() {
		Servidor.get();
	}

	@Test
	public void envioSemLojaMostraOTextoDoServidor() throws Exception {
		Peca peca = new Peca();
		peca.setNome("Saia plissada");
		peca.setTipo_peca("3");
		peca.setValor_para_venda("89,90");
		peca.setQuantidade_itens_disponivel("2");
		peca.setData_expirar("31/12/2030");
		peca.setDescricao("Saia midi");
		peca.setFiledata(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		// Store id "999" does not exist, so the answer has code 2 and the server's own message
		// text.
		TransactionTransport t = ServiceLojaExterna.getInstance().enviarVitrine(peca, "999");
		assertEquals(2, t.getCode().intValue());
		assertEquals("Loja não encontrada.", t.getMsg());
	}

	@Test
	public void promocaoPeloId() throws Exception {
		ServicePromocoes promocoes = new ServicePromocoes();
		Map<String, String> filtro = new HashMap<String, String>();
		filtro.put("parceiro_url", "lojamodelo");
		filtro.put("cliente_id", "2");
		// Takes the first promotion of a listing for the store and client 2 (arguments 0 and 5),
		// then checks that fetching it by id gives the same name.
		Peca promocao = (Peca) promocoes.listarItens(filtro, 0, 5).getResultList().get(0);
		assertEquals(promocao.getNome(), ((Peca) promocoes.getPeca(promocao.getId()).getResult()).getNome());
	}
}
