/*
 * Tests the login service against the local server: app info lookup, and how failures surface as
 * ServerNotAvailable. Two tests stop the server and start it again in a finally block, so later
 * tests still find it running.
 */
package br.com.ralvira.istunning.service;

import static org.junit.Assert.assertEquals;

import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.InfoApp;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ContasTest {

	private final ServiceLogin login = ServiceLogin.getInstance();

	@Before
	public void setUp() {
		Servidor.get();
	}

	@Test
	public void infoDoAplicativo() throws Exception {
		// Code 3 comes with an InfoApp result holding the store links and expiry data, while code
		// 2 for an unknown app carries only the server's message.
		TransactionTransport t = login.checarInfoApp("LojaModelo", "1.0");
		assertEquals(3, t.getCode().intValue());
		InfoApp info = (InfoApp) t.getResult();
		assertEquals("http://play.example/lojamodelo", info.getUrl_google_play());
		assertEquals("http://apps.example/lojamodelo", info.getUrl_app_store());
		assertEquals("30/06/2015", info.getData_expiracao());
		assertEquals("15", info.getQtde_dias_alerta_antes_expirar());
		assertEquals("Esta versão do aplicativo expirou.", info.getMensagem_app_expirado());

		t = login.checarInfoApp("OutroApp", "1.0");
		assertEquals(2, t.getCode().intValue());
		assertEquals("Aplicativo não cadastrado.", t.getMsg());
	}

	@Test(expected = ServerNotAvailable.class)
	public void paginaDeErroAoAnunciarViraServerNotAvailable() throws Exception {
		Servidor.stop();
		// With Servidor stopped, a bare HTTP server listens on the port from the system property
		// (18089 by default) and answers every path with an HTML 500 page, so the service meets an
		// error page instead of the answer it expects.
		HttpServer pagina = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 18089)), 0);
		pagina.createContext("/", x -> {
			byte[] html = "<html><body>Erro interno</body></html>".getBytes("UTF-8");
			x.sendResponseHeaders(500, html.length);
			x.getResponseBody().write(html);
			x.close();
		});
		pagina.start();
		Peca peca = new Peca();
		peca.setId("502");
		try {
			new ServiceMeuCloset().adicionarBrechic("2", peca);
		} finally {
			// Stops the page and starts Servidor again even when the expected exception is thrown.
			pagina.stop(0);
			Servidor.get();
		}
	}

	@Test(expected = ServerNotAvailable.class)
	public void servidorForaDoArViraServerNotAvailable() throws Exception {
		Servidor.stop();
		try {
			// With nothing listening, the login call must end in ServerNotAvailable rather than
			// return a result.
			login.login("ana@cliente.example", "ana123", "LojaModelo");
		} finally {
			Servidor.get();
		}
	}
}
