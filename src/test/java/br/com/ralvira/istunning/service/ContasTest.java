package br.com.ralvira.istunning.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.InfoApp;
import br.com.ralvira.istunning.model.Person;
import br.com.ralvira.istunning.model.TransactionTransport;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import webservice.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ContasTest {

	private final ServiceLogin login = ServiceLogin.getInstance();
	private StandIn standIn;

	@Before
	public void setUp() {
		standIn = Servidor.get();
	}

	@Test
	public void cadastrarEntrar() throws Exception {
		Person nova = pessoa("Bia Nova", "bia@nova.example", "segredo");
		TransactionTransport t = login.cadastrar(nova, "LojaModelo");
		assertEquals(3, t.getCode().intValue());
		String id = ((Person) t.getResult()).getUsuario_id();

		t = login.login("bia@nova.example", "segredo", "LojaModelo");
		Person p = (Person) t.getResult();
		assertEquals(id, p.getUsuario_id());
		assertEquals("Bia Nova", p.getNome_completo());
		assertTrue(!p.getApp_lojinha_params().isPode_incluir_peca());

		t = login.cadastrar(nova, "LojaModelo");
		assertEquals(2, t.getCode().intValue());
		assertEquals("E-mail já cadastrado.", t.getMsg());
	}

	@Test
	public void donaDaLojaEntraComSuaLoja() throws Exception {
		Person p = (Person) login.login("dona@lojamodelo.example", "loja123", "LojaModelo").getResult();
		assertTrue(p.getApp_lojinha_params().isPode_incluir_peca());
		assertEquals("1", p.getApp_lojinha_params().getProprietario_id());
	}

	@Test
	public void senhaErradaMostraOTextoDoServidor() throws Exception {
		TransactionTransport t = login.login("ana@cliente.example", "errada", "LojaModelo");
		assertEquals(2, t.getCode().intValue());
		assertEquals("E-mail ou senha inválidos.", t.getMsg());
	}

	@Test
	public void facebookCriaUmaVezEConfirmaPerfil() throws Exception {
		TransactionTransport t = login.loginFacebook("Caio Face", "caio@face.example", "LojaModelo");
		Person p = (Person) t.getResult();
		assertNull(t.getMsg());
		JsonObject guardado = standIn.find("users", "email", "caio@face.example");
		assertTrue(guardado.get("new_user").getAsBoolean());

		TransactionTransport c = login.confirmarPerfil(p.getUsuario_id(), "Masculino", "LojaModelo");
		assertEquals(3, c.getCode().intValue());
		Person deNovo = (Person) login.loginFacebook("Caio Face", "caio@face.example", "LojaModelo").getResult();
		assertEquals(p.getUsuario_id(), deNovo.getUsuario_id());
		assertTrue(!guardado.get("new_user").getAsBoolean());
		assertEquals("Masculino", guardado.get("perfil").getAsString());
	}

	@Test
	public void recuperarSenhaECriarNova() throws Exception {
		login.cadastrar(pessoa("Rita", "rita@x.example", "antiga"), "LojaModelo");
		assertEquals("E-mail não cadastrado.", login.recuperarSenha("ninguem@x.example").getMsg());
		assertEquals(3, login.recuperarSenha("rita@x.example").getCode().intValue());
		Matcher m = Pattern.compile("Senha temporária: (\\S+)").matcher(standIn.outbox.get(standIn.outbox.size() - 1));
		assertTrue(m.find());

		String hash = ((Person) login.login("rita@x.example", m.group(1), "LojaModelo").getResult()).getHash_alteracao_senha();
		assertNotNull(hash);
		assertEquals("As senhas não conferem.", login.criarSenha(hash, "nova1", "nova2").getMsg());
		assertEquals(3, login.criarSenha(hash, "nova1", "nova1").getCode().intValue());
		assertEquals("Pedido de alteração de senha não encontrado.", login.criarSenha(hash, "x", "x").getMsg());

		Person p = (Person) login.login("rita@x.example", "nova1", "LojaModelo").getResult();
		assertNull(p.getHash_alteracao_senha());
	}

	@Test
	public void infoDoAplicativo() throws Exception {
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

	private static Person pessoa(String nome, String email, String senha) {
		Person p = new Person();
		p.setNome_completo(nome);
		p.setEmail(email);
		p.setPassword(senha);
		p.setConfirm_password(senha);
		p.setPerfil("Feminino");
		return p;
	}

	@Test(expected = ServerNotAvailable.class)
	public void servidorForaDoArViraServerNotAvailable() throws Exception {
		Servidor.stop();
		try {
			login.login("ana@cliente.example", "ana123", "LojaModelo");
		} finally {
			Servidor.get();
		}
	}
}
