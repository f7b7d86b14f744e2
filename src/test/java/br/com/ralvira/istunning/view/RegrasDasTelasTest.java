/*
 * Tests screen helpers with no server involved: money formatting in both directions and while
 * typing, e-mail checks, and when the list's scroll listener asks for another page.
 */
package br.com.ralvira.istunning.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.utility.Textos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegrasDasTelasTest {

	@Test
	public void dinheiroIdaEVolta() {
		// Dot-decimal input becomes the Brazilian form with a thousands dot and a decimal comma,
		// and unformatting goes back to two decimals with a dot.
		assertEquals("R$ 1.059,90", Textos.formatarDinheiro("1059.9"));
		assertEquals("1059.90", Textos.desFormatarDinheiro("R$ 1.059,90"));
		// Only the prefix with no digits gives an empty string, and text that is not a number
		// passes through formatting unchanged.
		assertEquals("", Textos.desFormatarDinheiro("R$ "));
		assertEquals("a combinar", Textos.formatarDinheiro("a combinar"));

		EditText valor = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
		valor.addTextChangedListener(new TextWatcherDinheiro(valor));
		// The watcher reads the digits as cents: "5990" becomes R$ 59,90, and appending "0" gives
		// the digits 59900, so R$ 599,00.
		valor.setText("5990");
		assertEquals("R$ 59,90", valor.getText().toString());
		valor.append("0");
		assertEquals("R$ 599,00", valor.getText().toString());
		assertEquals("599.00", Textos.desFormatarDinheiro(valor.getText().toString()));
		assertTrue(Textos.isValidEmail("ana@cliente.example") && !Textos.isValidEmail("ana@"));
	}

	@Test
	public void paginasPedidasUmaVezAteOFim() {
		Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
		ListView lista = new ListView(tela);
		ArrayAdapterPeca adapter = new ArrayAdapterPeca(tela, new ArrayList<Peca>());
		adapter.setReachedEnd(false);
		lista.setAdapter(adapter);
		final List<Integer> pedidos = new ArrayList<Integer>();
		PaginarOnScroll paginar = new PaginarOnScroll() {
			@Override
			public void onLoadMore(AbsListView view, int totalItemsCount) {
				// Records totalItemsCount - 1, which is the number of real items when the adapter
				// counts one extra row for the loading spinner.
				pedidos.add(totalItemsCount - 1);
			}
		};

		// Trace: the empty list counts 1, so the first scroll asks (records 0) and a repeat does
		// not. With 5 items the count is 6: a scroll from 0 showing 3 asks nothing, and one from 2
		// showing 4 reaches the end and records 5.
		paginar.onScroll(lista, 0, 0, adapter.getCount());
		paginar.onScroll(lista, 0, 1, adapter.getCount());
		for (int i = 0; i < 5; i++) adapter.add(new Peca());
		paginar.onScroll(lista, 0, 3, adapter.getCount());
		paginar.onScroll(lista, 2, 4, adapter.getCount());
		// Once the end is reached nothing more is requested. After a clear the count drops back to
		// 1, so the listener starts over and asks again, recording 0.
		adapter.setReachedEnd(true);
		paginar.onScroll(lista, 2, 4, adapter.getCount());
		adapter.clear();
		adapter.setReachedEnd(false);
		paginar.onScroll(lista, 0, 1, adapter.getCount());
		// Cleared again right after its first page, before any scroll: it asks for it again.
		for (int i = 0; i < 5; i++) adapter.add(new Peca());
		paginar.onScroll(lista, 0, 3, adapter.getCount());
		adapter.clear();
		paginar.onScroll(lista, 0, 1, adapter.getCount());
		// The last 0 comes from clearing right after a first page of 5 that was never scrolled to
		// its end.
		assertEquals(Arrays.asList(0, 5, 0, 0), pedidos);
	}
}
