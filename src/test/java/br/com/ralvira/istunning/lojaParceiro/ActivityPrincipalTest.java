/*
 * Robolectric tests that drive the main menu and the screens it opens: e-mail login, sign-up,
 * forgotten password, contact form, Facebook sign-in and logout, plus the menu's badges and ads.
 * Each test opens screens through the Telas helpers, types into fields, calls the click handlers
 * directly and reads the latest alert message. Server answers arrive asynchronously, so any step
 * that waits on one polls with Esperar.ate instead of asserting at once. Login state carries over
 * between screens, which is why the menu is reopened after each change before its views are
 * checked.
 */
package br.com.ralvira.istunning.lojaParceiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.activity.ActivityCriarNovaSenha;
import br.com.ralvira.istunning.activity.ActivityEsqueciMinhaSenha;
import br.com.ralvira.istunning.activity.ActivityFaleConosco;
import br.com.ralvira.istunning.activity.ActivityLoginCadastrarNovoUsuario;
import br.com.ralvira.istunning.activity.ActivityNovoUsuario;
import br.com.ralvira.istunning.service.ServiceParceiro;
import br.com.ralvira.istunning.service.ServiceShopping;
import air.br.com.istunning.shop126.R;

import com.facebook.Session;
import com.google.gson.JsonObject;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, and again inside tests before entering a different account, so a
		// test starts from the state Telas.inicio sets rather than from the previous test's login.
		Telas.inicio();
	}

	/**
	 * Reads a button's counter badge, which is taken to be the second child of the button's
	 * parent. It returns null while the badge is hidden, so waiting for a non-null value means
	 * waiting until the counter has loaded and been shown.
	 */
	private static String badge(View alvo) {
		View badge = ((ViewGroup) alvo.getParent()).getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? ((BadgeView) badge).getText().toString() : null;
	}

	@Test
	public void menuDeslogadoELogado() throws Exception {
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		// When logged out, only the logged-out options are shown, and the welcome text and
		// promotion buttons are gone.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.opcoesDeslogado).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.welcome_msg).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.promocoesLogadoButtons).getVisibility());

		menu.changeActivity(menu.findViewById(R.id.loginParceiroButton));
		ActivityLogin login = Telas.seguir(menu, ActivityLogin.class);
		Telas.escrever(login, R.id.emailInput, "ana@cliente.example");
		Telas.escrever(login, R.id.passwordInput, "ana123");
		login.loginAction(null);
		// The login screen finishes only on success, so waiting for isFinishing is the success
		// check.
		Esperar.ate(login::isFinishing);

		// The menu is opened again because the earlier instance was built while logged out.
		menu = Telas.abrir(ActivityPrincipal.class);
		assertEquals("Olá, Ana Cliente!", ((TextView) menu.findViewById(R.id.welcome_msg)).getText().toString());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.opcoesLogado).getVisibility());
		// A client account sees the logged-in options but not the store-owner buttons, which
		// appear below only for the store account.
		assertEquals(View.GONE, menu.findViewById(R.id.parceiroDonoLojaButtons).getVisibility());

		Telas.inicio();
		Telas.entrar("dona@lojamodelo.example", "loja123");
		menu = Telas.abrir(ActivityPrincipal.class);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.parceiroDonoLojaButtons).getVisibility());
	}

	@Test
	public void tresContadores() throws Exception {
		// Restarts the server and adds one wish for client 2 before logging in, so the
		// pending-wishes count the menu shows includes it.
		Servidor.stop();
		Servidor.get();
		br.com.ralvira.istunning.model.Desejo desejo = new br.com.ralvira.istunning.model.Desejo();
		desejo.setCliente_id("2");
		desejo.setTipo_peca_id("2");
		desejo.setGeoData(new br.com.ralvira.istunning.model.Desejo.GeoData());
		new br.com.ralvira.istunning.service.ServicePersonalShopper().cadastrarDesejo(desejo);
		Telas.entrar("dona@lojamodelo.example", "loja123");
		final ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		// The expected counts come straight from the services, turned into the same text the
		// badges display.
		final String ofertas = String.valueOf(ServiceShopping.getInstance().getCountOfertasNovas("lojamodelo"));
		final String promocoes = String.valueOf(ServiceShopping.getInstance().getCountPromocoesNaoLidas("1", "lojamodelo"));
		final String desejos = String.valueOf(new ServiceParceiro().getCountDesejosPendentes("lojamodelo"));
		// All three counters load on their own, so the test waits until every badge is visible
		// before comparing.
		Esperar.ate(() -> badge(menu.findViewById(R.id.ofertasShoppingButton)) != null
				&& badge(menu.findViewById(R.id.promocoesButton)) != null
				&& badge(menu.findViewById(R.id.desejosPendentesButton)) != null);
		assertEquals(ofertas, badge(menu.findViewById(R.id.ofertasShoppingButton)));
		assertEquals(promocoes, badge(menu.findViewById(R.id.promocoesButton)));
		assertEquals(desejos, badge(menu.findViewById(R.id.desejosPendentesButton)));
	}

	@Test
	public void entrarComEmailRecusaCamposVazioseInvalidos() throws Exception {
		ActivityLogin login = Telas.abrir(ActivityLogin.class);
		login.loginAction(null);
		// Checks run in a fixed order: empty e-mail, bad e-mail format, missing password, and only
		// then the server.
		assertEquals("Informe o e-mail.", Telas.alerta());
		Telas.escrever(login, R.id.emailInput, "dona-sem-arroba");
		login.loginAction(null);
		assertEquals("E-mail inválido.", Telas.alerta());
		// Leading and trailing spaces must not fail the format check, because the next message is
		// about the password.
		Telas.escrever(login, R.id.emailInput, " dona@lojamodelo.example ");
		login.loginAction(null);
		assertEquals("Informe a senha.", Telas.alerta());
		Telas.escrever(login, R.id.passwordInput, "errada");
		login.loginAction(null);
		// A wrong password is rejected by the server, so the alert is awaited rather than read at
		// once.
		Esperar.ate(() -> "E-mail ou senha inválidos.".equals(Telas.alerta()));

		Telas.escrever(login, R.id.passwordInput, "loja123");
		login.loginAction(null);
		Esperar.ate(login::isFinishing);
	}

	@Test
	public void entrarComFacebookNovoUsuarioEscolhePerfil() throws Exception {
		final ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		// The Facebook button opens a session for the test identity, and the menu then starts the
		// new-user screen on its own.
		menu.findViewById(R.id.authButton).performClick();
		Esperar.ate(() -> shadowOf(menu).peekNextStartedActivity() != null);
		ActivityNovoUsuario novo = Telas.seguir(menu, ActivityNovoUsuario.class);
		novo.criarSenha(null);
		// Without a chosen profile nothing is sent and only the alert is shown.
		assertEquals("Escolha o perfil.", Telas.alerta());
		((Spinner) novo.findViewById(R.id.perfilInput)).setSelection(2);
		novo.criarSenha(null);
		Esperar.ate(() -> "Cadastro concluído. Bem-vindo!".equals(Telas.alerta()));
		JsonObject usuario = Servidor.get().find("users", "email", Session.TEST_EMAIL);
		// Spinner position 2 is stored on the server as "Masculino", and the new_user flag is
		// cleared once sign-up ends.
		assertEquals("Masculino", usuario.get("perfil").getAsString());
		assertTrue(!usuario.get("new_user").getAsBoolean());

		ActivityPrincipal depois = Telas.abrir(ActivityPrincipal.class);
		// After a Facebook sign-up the menu keeps the Facebook button visible and hides the e-mail
		// logout button, so the Facebook button is what logs out.
		assertEquals(View.VISIBLE, depois.findViewById(R.id.authButton).getVisibility());
		assertEquals(View.GONE, depois.findViewById(R.id.logoutButton).getVisibility());
		depois.findViewById(R.id.authButton).performClick();
		Esperar.ate(() -> !Session.getActiveSession().isOpened());
		assertEquals(View.VISIBLE, Telas.abrir(ActivityPrincipal.class).findViewById(R.id.opcoesDeslogado).getVisibility());
	}

	@Test
	public void sair() throws Exception {
		Telas.entrar("ana@cliente.example", "ana123");
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		menu.logoutAction(null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Logging out first asks for confirmation, and only the positive button ends the session.
		assertEquals("Deseja realmente sair?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Esperar.ate(() -> !d.isShowing());
		assertEquals(View.VISIBLE, Telas.abrir(ActivityPrincipal.class).findViewById(R.id.opcoesDeslogado).getVisibility());
	}

	@Test
	public void cadastrar() throws Exception {
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		menu.changeActivity(menu.findViewById(R.id.cadastrarButton));
		ActivityLoginCadastrarNovoUsuario cadastro = Telas.seguir(menu, ActivityLoginCadastrarNovoUsuario.class);
		Telas.escrever(cadastro, R.id.nomeCompletoInput, "Carla Nova");
		Telas.escrever(cadastro, R.id.emailInput, "carla@nova.example");
		Telas.escrever(cadastro, R.id.senhaInput, "carla1");
		Telas.escrever(cadastro, R.id.confirmeSenhaInput, "carla2");
		((Spinner) cadastro.findViewById(R.id.perfilInput)).setSelection(1);
		cadastro.cadastrar(null);
		// The password mismatch is caught locally and gives its alert at once.
		assertEquals("As senhas não conferem.", Telas.alerta());
		Telas.escrever(cadastro, R.id.confirmeSenhaInput, "carla1");
		Telas.escrever(cadastro, R.id.emailInput, "ana@cliente.example");
		cadastro.cadastrar(null);
		// The duplicate e-mail is caught by the server, so that alert is awaited.
		Esperar.ate(() -> "E-mail já cadastrado.".equals(Telas.alerta()));
		Telas.escrever(cadastro, R.id.emailInput, "carla@nova.example");
		cadastro.cadastrar(null);
		Esperar.ate(cadastro::isFinishing);
		// A successful sign-up leaves the new user logged in, as the greeting on a fresh menu
		// shows.
		assertEquals("Olá, Carla Nova!", ((TextView) Telas.abrir(ActivityPrincipal.class).findViewById(R.id.welcome_msg)).getText().toString());
	}

	@Test
	public void esqueciASenhaECrieiOutra() throws Exception {
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		menu.changeActivity(menu.findViewById(R.id.esqueciMinhaSenhaButton));
		ActivityEsqueciMinhaSenha esqueci = Telas.seguir(menu, ActivityEsqueciMinhaSenha.class);
		Telas.escrever(esqueci, R.id.emailInput, "dono@boutiquerio.example");
		esqueci.recuperarSenha(null);
		Esperar.ate(() -> "Enviamos ao seu e-mail uma senha temporária.".equals(Telas.alerta()));
		// Takes the newest e-mail sent and keeps the word after "Senha temporária:"; (?s) lets .*
		// span line breaks, and if the label is missing replaceAll returns the whole mail
		// unchanged.
		String mail = Servidor.get().outbox.get(Servidor.get().outbox.size() - 1);
		String temporaria = mail.replaceAll("(?s).*Senha temporária: (\\S+).*", "$1");

		final ActivityLogin login = Telas.abrir(ActivityLogin.class);
		Telas.escrever(login, R.id.emailInput, "dono@boutiquerio.example");
		Telas.escrever(login, R.id.passwordInput, temporaria);
		login.loginAction(null);
		Esperar.ate(login::isFinishing);
		// Logging in with the temporary password leads to the create-new-password screen instead
		// of the menu.
		ActivityCriarNovaSenha nova = Telas.seguir(login, ActivityCriarNovaSenha.class);
		Telas.escrever(nova, R.id.senhaInput, "rio456");
		Telas.escrever(nova, R.id.confirmeSenhaInput, "rio456");
		nova.criarSenha(null);
		Esperar.ate(() -> "Senha alterada com sucesso.".equals(Telas.alerta()));

		Telas.inicio();
		Telas.entrar("dono@boutiquerio.example", "rio456");
		// No alert after logging in with the new password means the login was accepted.
		assertNull(Telas.alerta());
	}

	@Test
	public void faleConoscoEAnuncioDepois() throws Exception {
		Telas.entrar("ana@cliente.example", "ana123");
		// Built through a controller, unlike Telas.abrir, so the test can later pause, stop and
		// restart this same menu.
		org.robolectric.android.controller.ActivityController<ActivityPrincipal> tela = org.robolectric.Robolectric.buildActivity(ActivityPrincipal.class).setup().visible();
		ActivityPrincipal menu = tela.get();
		menu.changeActivity(menu.findViewById(R.id.faleConoscoButton));
		final ActivityFaleConosco fale = Telas.seguir(menu, ActivityFaleConosco.class);
		fale.actionSend(null);
		assertEquals("Escolha o assunto.", Telas.alerta());
		((Spinner) fale.findViewById(R.id.assuntoInput)).setSelection(1);
		fale.actionSend(null);
		assertEquals("Escreva a mensagem.", Telas.alerta());
		Telas.escrever(fale, R.id.msgInput, "Vocês entregam em Campinas?");
		fale.actionSend(null);
		Esperar.ate(() -> "Mensagem enviada. Obrigado pelo contato!".equals(Telas.alerta()));
		assertTrue(Servidor.get().outbox.get(Servidor.get().outbox.size() - 1).contains("Vocês entregam em Campinas?"));

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Esperar.ate(fale::isFinishing);
		// Hands the contact screen's result back to the menu by hand, which is what makes the menu
		// show its ad dialog.
		shadowOf(menu).receiveResult(fale.getIntent(), shadowOf(fale).getResultCode(), shadowOf(fale).getResultIntent());
		Esperar.ate(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
				&& ShadowAlertDialog.getLatestDialog().findViewById(R.id.i10l_text) != null);
		TextView texto = ShadowAlertDialog.getLatestDialog().findViewById(R.id.i10l_text);
		Esperar.ate(() -> texto.getVisibility() == View.VISIBLE);
		assertEquals("Obrigado pelo contato! Confira as novidades da Loja Modelo.", texto.getText().toString());
		final TextView fechar = ShadowAlertDialog.getLatestDialog().findViewById(R.id.fecharI10LAds);
		// A line count exists only after layout, so the test waits for it before checking that the
		// close and next-tip labels fit on one line.
		Esperar.ate(() -> fechar.getLineCount() > 0);
		assertEquals(1, fechar.getLineCount());
		assertEquals(1, ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.proximaDicaI10L)).getLineCount());

		// Sent to the background and brought back, the menu shows the ad again.
		android.app.Dialog anuncio = ShadowAlertDialog.getLatestDialog();
		tela.pause().stop();
		// Runs pending main-thread work so that the dialog's hiding on stop has taken effect
		// before it is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(!anuncio.isShowing());
		tela.restart().resume();
		assertTrue(anuncio.isShowing());
	}

	@Test
	public void abrirAppPrincipalCaiNaPaginaWeb() throws Exception {
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		menu.irIstunning(null);
		Intent web = shadowOf(menu).getNextStartedActivity();
		// The web page is opened as a VIEW intent for the address, not inside the app.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://vitrine.example", web.getDataString());
	}

	@Test
	public void anuncioNoMenu() throws Exception {
		final ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		// Either the fallback image or the AdMob view may end up visible, and the test accepts
		// either one.
		Esperar.ate(() -> menu.findViewById(R.id.imageAdMob).getVisibility() == View.VISIBLE
				|| menu.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
		assertNotNull(menu.findViewById(R.id.adMobFragment));
	}
}
