package br.com.ralvira.istunning.lojaParceiro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import br.com.ralvira.istunning.Esperar;
import br.com.ralvira.istunning.Servidor;
import air.br.com.istunning.shop126.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest {

	@Before
	public void setUp() {
		Servidor.get();
	}

	@Test
	public void menuDeslogado() throws Exception {
		ActivityController<ActivityPrincipal> c = Robolectric.buildActivity(ActivityPrincipal.class).setup().visible();
		final ActivityPrincipal a = c.get();
		Esperar.ate(() -> true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.opcoesDeslogado).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.parceiroDonoLojaButtons).getVisibility());
	}
}
