package br.com.ralvira.istunning.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.model.AdMobile;
import br.com.ralvira.istunning.model.FaleConosco;
import br.com.ralvira.istunning.model.InterstitialAds;
import br.com.ralvira.istunning.model.Oferta;
import br.com.ralvira.istunning.model.TransactionTransport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ContatoEAnunciosTest {

	private final ServiceEmail email = new ServiceEmail();
	private StandIn standIn;

	@Before
	public void setUp() {
		standIn = Servidor.get();
	}

	private String ultimoEmail() {
		return standIn.outbox.get(standIn.outbox.size() - 1);
	}

	@Test
	public void ofertaPorEmail() throws Exception {
		Oferta o = new Oferta();
		o.setNome_vendedor("Loja Modelo");
		o.setEmail_vendedor("contato@lojamodelo.example");
		o.setNome_produto("Blusa de seda");
		o.setValor_para_venda("119.90");
		o.setValor_ofertado("R$ 100,00");
		o.setMensagem("Aceita?");
		o.setNome_cliente("Ana Cliente");
		o.setEmail_cliente("ana@cliente.example");
		o.setTipo_vitrine("shopping");
		assertNull(email.enviarOferta(o).getMsg());
		assertTrue(ultimoEmail().startsWith("To: contato@lojamodelo.example\nSubject: Oferta por Blusa de seda"));
		assertTrue(ultimoEmail().contains("Aceita?"));
	}

	@Test
	public void faleConosco() throws Exception {
		FaleConosco f = new FaleConosco();
		f.setNome("Ana Cliente");
		f.setEmail("ana@cliente.example");
		f.setAssunto("Dúvida");
		f.setMensagem("Vocês entregam?");
		assertNull(email.enviarFaleConosco(f, "LojaModelo").getMsg());
		assertTrue(ultimoEmail().startsWith("To: contato@lojamodelo.example\nSubject: Fale conosco: Dúvida"));

		f.setMensagem("");
		TransactionTransport t = email.enviarFaleConosco(f, "LojaModelo");
		assertEquals(2, t.getCode().intValue());
		assertEquals("Escreva a mensagem.", t.getMsg());
	}

	@Test
	public void anuncios() throws Exception {
		ServiceAdMobile ads = ServiceAdMobile.getInstance();
		AdMobile um = (AdMobile) ads.retornaAdMobile(ServiceAdMobile.ScreenDPI.DPI240).getResult();
		AdMobile outro = (AdMobile) ads.retornaAdMobile(ServiceAdMobile.ScreenDPI.DPI240).getResult();
		assertNotEquals(um.getSlug_campanha(), outro.getSlug_campanha());

		InterstitialAds i = (InterstitialAds) ads.retornaI10lAd("2", "LojaModelo", "depois-enviar-fale-conosco").getResult();
		assertEquals("text", i.getType());
		InterstitialAds proximo = (InterstitialAds) ads.retornaI10lAd("2", "LojaModelo", "next-ad").getResult();
		assertEquals("image", proximo.getType());
		assertTrue(proximo.getValue().startsWith(standIn.base));
		assertEquals(2, ads.retornaI10lAd("2", "LojaModelo", "sem-anuncio").getCode().intValue());
	}
}
