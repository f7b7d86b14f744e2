/*
 * Follows a shop owner publishing a piece, from the offers screen to the photo step and on to the
 * data form. At the photo step a camera result is faked and rotated. The form's checks are passed
 * one field at a time. Finished screens' results are handed back by hand with receiveResult. The
 * new piece is then read from a fresh offers list.
 */
package br.com.ralvira.istunning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Listas;
import br.com.ralvira.istunning.Telas;
import br.com.ralvira.istunning.lojaParceiro.ActivityPrincipal;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.view.FragmentTipoPeca;
import air.br.com.istunning.shop126.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VitrineDoParceiroTest {

	@Before
	public void setUp() throws Exception {
		Telas.inicio();
	}

	@Test
	public void cadastrarPecaComFotoNaVitrine() throws Exception {
		Telas.entrar("dona@lojamodelo.example", "loja123");
		ActivityPrincipal menu = Telas.abrir(ActivityPrincipal.class);
		menu.changeActivity(menu.findViewById(R.id.ofertasShoppingButton));
		ActivityShoppingOfertas ofertas = Telas.seguir(menu, ActivityShoppingOfertas.class);
		shadowOf(ofertas).clickMenuItem(R.id.action_adicionar_peca);
		ActivityParceiroAnunciarEnviarImagem foto = Telas.seguir(ofertas, ActivityParceiroAnunciarEnviarImagem.class);

		foto.continuar(null);
		assertEquals("Tire ou escolha uma foto da peça.", Telas.alerta());
		// The camera never runs: its ACTION_IMAGE_CAPTURE intent is answered with a 40×30 bitmap
		// in the "data" extra. Turning it right swaps the sides, giving width 30.
		foto.tirarFoto(null);
		Intent camera = shadowOf(foto).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap tirada = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(foto).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", tirada));
		foto.findViewById(R.id.rotateBitmapRight).performClick();
		assertEquals(30, ((ImageView) foto.findViewById(R.id.imageInput)).getDrawable().getIntrinsicWidth());

		foto.continuar(null);
		final ActivityParceiroAnunciarPecaEnviada dados = Telas.seguir(foto, ActivityParceiroAnunciarPecaEnviada.class);
		Telas.escrever(dados, R.id.nomeInput, "Cinto de couro");
		// The form checks type, then quantity, then expiry date, one alert at a time, so each
		// field is filled only after its alert shows.
		dados.confirmarAnuncio(null);
		assertEquals("Escolha o tipo da peça.", Telas.alerta());
		final FragmentTipoPeca tipo = (FragmentTipoPeca) dados.getFragmentManager().findFragmentById(R.id.tipoPecaFragment);
		// The type list fills asynchronously. Entry 6 is the type saved as "Acessório".
		Esperar.ate(() -> tipo.getSpinner().getCount() > 6);
		tipo.getSpinner().setSelection(6);
		dados.confirmarAnuncio(null);
		assertEquals("Informe a quantidade disponível.", Telas.alerta());
		Telas.escrever(dados, R.id.qtdeInput, "3");
		dados.confirmarAnuncio(null);
		assertEquals("Informe a data de expiração.", Telas.alerta());
		// Month 11 comes out as 12 in the saved "31/12/2030", so the month counts from zero. The
		// price "4990" is in cents and is saved as "49.90".
		Telas.escolherData(dados, R.id.dataExpiracaoInput, 2030, 11, 31);
		Telas.escrever(dados, R.id.valorVendaInput, "4990");
		dados.confirmarAnuncio(null);
		Esperar.ate(() -> "Anúncio publicado.".equals(Telas.alerta()));
		// Pressing OK on the published alert is what finishes the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Esperar.ate(dados::isFinishing);

		// Each finished screen's result goes to the one below it. The photo step finishes on the
		// form's result, and the offers screen, given the photo step's result, shows a dialog with
		// a visible i10l_image view.
		shadowOf(foto).receiveResult(dados.getIntent(), shadowOf(dados).getResultCode(), shadowOf(dados).getResultIntent());
		assertTrue(foto.isFinishing());
		shadowOf(ofertas).receiveResult(foto.getIntent(), shadowOf(foto).getResultCode(), shadowOf(foto).getResultIntent());
		Esperar.ate(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.i10l_image) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.i10l_image).getVisibility() == View.VISIBLE);

		// The new piece is expected first in a fresh list, saved with the owner's user id "1".
		Peca nova = (Peca) Listas.rolarAteOFim(Telas.abrir(ActivityShoppingOfertas.class)).get(0);
		assertEquals("Cinto de couro", nova.getNome());
		assertEquals("Acessório", nova.getTipo_peca());
		assertEquals("49.90", nova.getValor_para_venda());
		assertEquals("31/12/2030", nova.getData_expirar());
		assertEquals("1", nova.getUsuario_id());
	}
}
