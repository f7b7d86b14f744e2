package br.com.ralvira.istunning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import air.br.com.istunning.shop126.R;
import br.com.ralvira.istunning.view.ArrayAdapterPaginado;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and scrolls a screen's paged list (R.id.mainListView) as a person would.
 */
public final class Listas {

	private Listas() {
	}

	/** The data rows shown, without the adapter's trailing row. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> linhas(Activity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.mainListView)).getAdapter();
		List<T> out = new ArrayList<T>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) out.add((T) adapter.getItem(i));
		}
		return out;
	}

	/**
	 * Scrolls to the end again and again until the list stops growing and, for a paged list, its
	 * adapter has reached the end (a slow page no longer reads as the end), and gives its rows.
	 */
	public static <T> List<T> rolarAteOFim(Activity a) throws Exception {
		ListView lista = (ListView) a.findViewById(R.id.mainListView);
		int antes = -1;
		long estavel = 0;
		for (int vezes = 0; vezes < 500 && (estavel < 15 || !chegouAoFim(lista.getAdapter())); vezes++) {
			lista.setSelection(Math.max(0, lista.getAdapter().getCount() - 1));
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			int agora = lista.getAdapter().getCount();
			estavel = agora == antes ? estavel + 1 : 0;
			antes = agora;
		}
		return linhas(a);
	}

	private static boolean chegouAoFim(ListAdapter adapter) throws Exception {
		if (!(adapter instanceof ArrayAdapterPaginado)) return true;
		Field fim = ArrayAdapterPaginado.class.getDeclaredField("reachedEnd");
		fim.setAccessible(true);
		return fim.getBoolean(adapter);
	}

	public static void tocar(Activity a, int posicao) {
		ListView lista = (ListView) a.findViewById(R.id.mainListView);
		lista.performItemClick(null, posicao, lista.getAdapter().getItemId(posicao));
	}
}
