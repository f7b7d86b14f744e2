/*
 * Follows a promotion from the shop owner's side: it is marked read when opened, liked, then
 * removed, with one removal tried while the test server is down. Counts taken from ServiceShopping
 * and ServicePromocoes before each action are the baseline the screens are checked against.
 */
package br.com.ralvira.istunning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Listas;
import br.com.ralvira.istunning.Servidor;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.lojaParceiro.ActivityPrincipal;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.service.ServicePromocoes;
import br.com.ralvira.istunning.service.ServiceShopping;
import air.br.com.istunning.shop126.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromocoesTest {

	@Before
	public void setUp() throws Exception {
		Telas.inicio();
	}

	@Test
	public void promocaoLidaCurtidaERemovida() throws Exception {
		Telas.entrar("dona@lojamodelo.example", "loja123");
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		menu.changeActivity(menu.findViewById(R.id.promocoesButton));
		ActivityShoppingPromocoes promocoes = Telas.seguir(menu, ActivityShoppingPromocoes.class);
		List<Peca> lista = Listas.rolarAteOFim(promocoes);
		assertTrue(!lista.isEmpty());
		final Peca promocao = lista.get(0);
		// Unread count for user "1" and the shop. Opening the detail must lower it by exactly one,
		// which is awaited because the mark arrives after the screen opens.
		final int naoLidas = ServiceShopping.getInstance().getCountPromocoesNaoLidas("1", "lojamodelo");
		final int curtidas = new ServicePromocoes().getCountCurtidaPromocoes(promocao.getId());

		Listas.tocar(promocoes, 0);
		final ActivityShoppingPromocoesDetalharPeca detalhe = Telas.seguir(promocoes, ActivityShoppingPromocoesDetalharPeca.class);
		Esperar.ate(() -> ServiceShopping.getInstance().getCountPromocoesNaoLidas("1", "lojamodelo") == naoLidas - 1);

		detalhe.curtirPromocao(null);
		final TextView texto = (TextView) detalhe.findViewById(R.id.texto_numero_curtidas);
		// Singular only for the first like: with 0 likes before, it reads "1 pessoa curtiu esta
		// promoção"; with 2 it reads "3 pessoas curtiram esta promoção".
		final String esperado = (curtidas + 1) + (curtidas == 0 ? " pessoa curtiu esta promoção" : " pessoas curtiram esta promoção");
		Esperar.ate(() -> texto.getVisibility() == View.VISIBLE && esperado.equals(texto.getText().toString()));

		// Inside foraDoAr the confirmed removal ends in the unavailable alert. The second try,
		// after the block, must then succeed.
		Servidor.foraDoAr(() -> {
			shadowOf(detalhe).clickMenuItem(R.id.action_remover_promocao);
			Telas.confirmar();
			Esperar.ate(() -> "Servidor indisponível. Tente novamente mais tarde.".equals(Telas.alerta()));
		});
		shadowOf(detalhe).clickMenuItem(R.id.action_remover_promocao);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Esperar.ate(() -> "Promoção removida.".equals(Telas.alerta()));
		// A new list screen, scrolled to its end, must lack the promotion and hold one row fewer
		// than the first list.
		ActivityShoppingPromocoes depois = Telas.abrir(ActivityShoppingPromocoes.class);
		assertTrue(!Listas.rolarAteOFim(depois).contains(promocao));
		assertEquals(lista.size() - 1, Listas.linhas(depois).size());
	}
}
