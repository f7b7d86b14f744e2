/*
 * Tests the looks and personal stylist screens for the logged-in client: the own and stylist look
 * lists, a look's detail with taps through to its pieces, deleting, sharing through the chooser
 * and through Facebook, marking a stylist look as read, and asking for a stylist with profile
 * creation and field-by-field validation. setUp resets state and logs in the client, so tests that
 * need another user call inicio and log in again. Screens load their data after opening, so most
 * checks wait for lists or views before reading them.
 */
package br.com.ralvira.istunning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Listas;
import br.com.ralvira.istunning.MediaDeTeste;
import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.model.Look;
import br.com.ralvira.istunning.service.ServiceLook;
import br.com.ralvira.istunning.service.ServicePSV;
import br.com.ralvira.istunning.view.FragmentCompartilharFacebook;
import br.com.ralvira.istunning.view.FragmentDatePicker;
import air.br.com.istunning.shop126.R;

import com.google.gson.JsonObject;
import com.sromku.simple.fb.SimpleFacebook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LooksEPsvTest {

	@Before
	public void setUp() throws Exception {
		Telas.inicio();
		Telas.entrar("ana@cliente.example", "ana123");
	}

	private static List<String> nomes(List<Look> looks) {
		List<String> nomes = new ArrayList<String>();
		for (Look l : looks) nomes.add(l.getNome_look());
		return nomes;
	}

	/**
	 * Opens the given list screen, waits until the named look is listed, taps its row and returns
	 * the detail only once its piece list has children, so callers can read the pieces at once.
	 */
	private static ActivityLooksDetalhar abrirLook(Class<? extends android.app.Activity> lista, String nome) throws Exception {
		final android.app.Activity looks = Telas.abrir(lista);
		Esperar.ate(() -> nomes(Listas.linhas(looks)).contains(nome));
		Listas.tocar(looks, nomes(Listas.linhas(looks)).indexOf(nome));
		final ActivityLooksDetalhar detalhe = Telas.seguir(looks, ActivityLooksDetalhar.class);
		Esperar.ate(() -> ((ViewGroup) detalhe.findViewById(R.id.mainListView)).getChildCount() > 0);
		return detalhe;
	}

	@Test
	public void meusLooksEOsDoPersonalStylist() throws Exception {
		final ActivityLooks meus = Telas.abrir(ActivityLooks.class);
		Esperar.ate(() -> Listas.linhas(meus).size() >= 2);
		assertTrue(nomes(Listas.linhas(meus)).contains("Look de verão"));
		assertTrue(!nomes(Listas.linhas(meus)).contains("Look para casamento"));
		final ActivityLooksPSV psv = Telas.abrir(ActivityLooksPSV.class);
		// The stylist list holds exactly these two looks in this order, and the wedding look is
		// not among the client's own looks.
		Esperar.ate(() -> Listas.linhas(psv).size() == 2);
		assertEquals(List.of("Look para casamento", "Look formatura"), nomes(Listas.linhas(psv)));
	}

	@Test
	public void detalheDoLookEAsPecas() throws Exception {
		Servidor.stop();
		Servidor.get();
		ActivityLooksDetalhar detalhe = abrirLook(ActivityLooks.class, "Look de verão");
		assertEquals("Blusa leve e saia para os dias quentes", ((TextView) detalhe.findViewById(R.id.descricaoLook)).getText().toString());
		ViewGroup itens = (ViewGroup) detalhe.findViewById(R.id.mainListView);
		assertEquals(2, itens.getChildCount());

		// Piece rows are found by view ids 101 and 601: the first leads to the shop piece detail,
		// the second to the brechic one, and each screen starts only after a load, so the test
		// waits for the started intent.
		detalhe.findViewById(101).performClick();
		Esperar.ate(() -> shadowOf(detalhe).peekNextStartedActivity() != null);
		ActivityShoppingOfertasDetalharPeca vitrine = Telas.seguir(detalhe, ActivityShoppingOfertasDetalharPeca.class);
		assertEquals("Blusa de seda", ((TextView) vitrine.findViewById(R.id.nomePeca)).getText().toString());
		detalhe.findViewById(601).performClick();
		Esperar.ate(() -> shadowOf(detalhe).peekNextStartedActivity() != null);
		ActivityBrechicOfertasDetalharPeca brechic = Telas.seguir(detalhe, ActivityBrechicOfertasDetalharPeca.class);
		assertEquals("Ana Cliente", ((TextView) brechic.findViewById(R.id.detailParceiro)).getText().toString());
	}

	@Test
	public void apagarMeuLook() throws Exception {
		final ActivityLooksDetalhar detalhe = abrirLook(ActivityLooks.class, "Look trabalho");
		// action_look deletes here: one confirm answers the question, the next closes the result
		// alert, after which the detail finishes and leads back to the own-looks list.
		shadowOf(detalhe).clickMenuItem(R.id.action_look);
		Telas.confirmar();
		Esperar.ate(() -> "Look apagado.".equals(Telas.alerta()));
		Telas.confirmar();
		Esperar.ate(detalhe::isFinishing);
		ActivityLooks looks = Telas.seguir(detalhe, ActivityLooks.class);
		// The look must be gone from the server and from the reloaded list.
		assertNull(Servidor.get().find("looks", "nome_look", "Look trabalho"));
		Esperar.ate(() -> !Listas.linhas(looks).isEmpty());
		assertTrue(!nomes(Listas.linhas(looks)).contains("Look trabalho"));
	}

	@Test
	public void compartilharAImagemDoLook() throws Exception {
		// MediaDeTeste is installed before the detail opens, and sharing waits until the image
		// view holds a BitmapDrawable.
		MediaDeTeste.instalar();
		final ActivityLooksDetalhar detalhe = abrirLook(ActivityLooks.class, "Look de verão");
		final ImageView foto = (ImageView) detalhe.findViewById(R.id.imgPeca);
		Esperar.ate(() -> foto.getDrawable() instanceof BitmapDrawable);
		shadowOf(detalhe).clickMenuItem(R.id.action_share);
		// Sharing opens the system chooser, wrapping an intent that carries a stream extra.
		Intent escolha = shadowOf(detalhe).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		assertNotNull(((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void lookDoPersonalStylistFicaLido() throws Exception {
		final ServiceLook service = new ServiceLook();
		// The unread count for client '2' is taken before opening; viewing one stylist look must
		// lower it by exactly one.
		final int naoLidos = service.getCountLooksNaoLidos("2");
		ActivityLooksDetalhar detalhe = abrirLook(ActivityLooksPSV.class, "Look para casamento");
		Esperar.ate(() -> service.getCountLooksNaoLidos("2") == naoLidos - 1);
		assertNull("só os próprios looks se apagam", shadowOf(detalhe).getOptionsMenu().findItem(R.id.action_look));
	}

	@Test
	public void compartilharNoFacebook() throws Exception {
		// The second share comes from a new screen after the first one closed and the session ended.
		for (String look : new String[] {"Meu look", "Outro look"}) {
			// The fragment goes into a fresh looks screen with commitNow so its share button
			// exists before image and message are set.
			org.robolectric.android.controller.ActivityController<ActivityLooks> host = org.robolectric.Robolectric.buildActivity(ActivityLooks.class).setup().visible();
			FragmentCompartilharFacebook facebook = new FragmentCompartilharFacebook();
			host.get().getFragmentManager().beginTransaction().add(android.R.id.content, facebook).commitNow();
			facebook.setImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
			facebook.setMsg(look);
			// SimpleFacebook.published grows with each share; the entry at the old size is the one
			// this share produced.
			int antes = SimpleFacebook.published.size();
			facebook.getShareButton().performClick();
			Esperar.ate(() -> "Look compartilhado no Facebook.".equals(Telas.alerta()));
			assertEquals(look, SimpleFacebook.published.get(antes).getName());
			Telas.confirmar();
			host.pause().stop().destroy();
			com.facebook.Session.getActiveSession().close();
		}
	}

	@Test
	public void semPerfilPedeCadastroESalva() throws Exception {
		// perfilValidado is static, so it is forced to false through reflection before the screen
		// opens; otherwise a value left by an earlier test could skip the profile prompt.
		java.lang.reflect.Field perfilValidado = ActivityPSV.class.getDeclaredField("perfilValidado");
		perfilValidado.setAccessible(true);
		perfilValidado.set(null, false);
		// Drops the client login from setUp before the boutique owner logs in.
		Telas.inicio();
		Telas.entrar("dono@boutiquerio.example", "rio123");
		final ActivityPSV psv = Telas.abrir(ActivityPSV.class);
		Esperar.ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Para pedir um personal stylist"));
		Telas.confirmar();
		Esperar.ate(() -> shadowOf(psv).peekNextStartedActivity() != null);
		final ActivityPSVCadastrarPerfil perfil = Telas.seguir(psv, ActivityPSVCadastrarPerfil.class);
		((Spinner) perfil.findViewById(R.id.estadoCivilInput)).setSelection(1);
		// Position 1 of the marital status spinner is stored as 'Casada', and the two checked
		// styles are stored joined with a trailing comma, 'Clássico,Moderno,'.
		Telas.escrever(perfil, R.id.alturaInput, "1.80");
		perfil.findViewById(R.id.cb_classico).performClick();
		perfil.findViewById(R.id.cb_moderno).performClick();
		perfil.cadastrar(null);
		Esperar.ate(() -> "Perfil salvo.".equals(Telas.alerta()));
		// The saved profile now validates for client '3', the id under which it is stored.
		assertTrue(new ServicePSV().validarPerfil("3"));
		JsonObject salvo = Servidor.get().find("perfis", "cliente_id", "3");
		assertEquals("Clássico,Moderno,", salvo.get("meu_estilo_pessoal").getAsString());
		assertEquals("Casada", salvo.get("estado_civil").getAsString());
	}

	@Test
	public void pedirPersonalStylist() throws Exception {
		br.com.ralvira.istunning.model.Perfil perfil = new br.com.ralvira.istunning.model.Perfil();
		perfil.setCliente_id("2");
		// A profile for client '2' is saved first, so the stylist screen shows the request form
		// instead of asking for a profile.
		new ServicePSV().salvarPerfil(perfil);
		final ActivityPSV psv = Telas.abrir(ActivityPSV.class);
		Esperar.ate(() -> true);
		String[] faltas = {"Informe o nome do evento.", "Informe a data do evento.", "Conte um pouco sobre o evento.",
				"Informe a cidade do evento.", "Escolha o clima do evento.", "Escolha a origem do evento.",
				"Escolha a sua relação com o organizador.", "Escolha o horário do evento.", "Escolha o tipo do evento.",
				"Escolha o local do evento.", "Escolha o traje do evento."};
		int[] spinners = {R.id.climaDoEventoInput, R.id.origemDoEventoInput, R.id.relacaoComOrganizadorInput,
				R.id.horarioDoEventoInput, R.id.tipoDoEventoInput, R.id.localDoEventoInput, R.id.tipoDeTrajeInput};
		FragmentDatePicker data = (FragmentDatePicker) psv.getFragmentManager().findFragmentById(R.id.dataEventoInput);
		// Each press of createPSV must report the first missing field in this order, and the loop
		// then fills that field so the next press moves on; for example i = 4 sets the climate
		// spinner to position 1, so the next press reports origin.
		for (int i = 0; i < faltas.length; i++) {
			psv.createPSV(null);
			assertEquals(faltas[i], Telas.alerta());
			if (i == 0) Telas.escrever(psv, R.id.nomeEventoInput, "Casamento da Júlia");
			// The date field ends up showing today plus ten days, not the picked 1 January 2020,
			// as the check after the loop requires.
			if (i == 1) Telas.escolherData(psv, R.id.dataEventoInput, 2020, 0, 1);
			if (i == 2) Telas.escrever(psv, R.id.comentarioInput, "Sou madrinha.");
			if (i == 3) Telas.escrever(psv, R.id.cidadeEventoInput, "Campinas");
			if (i >= 4) ((Spinner) psv.findViewById(spinners[i - 4])).setSelection(1);
		}
		Calendar dezDias = Calendar.getInstance();
		dezDias.add(Calendar.DAY_OF_MONTH, 10);
		assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(dezDias.getTime()), data.getData().getText().toString());
		psv.createPSV(null);
		Esperar.ate(() -> "Pedido enviado. Seu personal stylist vai preparar os looks.".equals(Telas.alerta()));
		JsonObject pedido = Servidor.get().find("psv_pedidos", "nome_evento", "Casamento da Júlia");
		// Position 1 of the climate spinner is sent as 'Frio'.
		assertEquals("Frio", pedido.get("clima_evento").getAsString());
		assertEquals("Campinas", pedido.get("cidade_evento").getAsString());
	}
}
