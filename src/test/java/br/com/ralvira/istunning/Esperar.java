package br.com.ralvira.istunning;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a screen's background work (AsyncTasks against the stand-in) has
 * brought about the condition.
 */
public final class Esperar {

	private Esperar() {
	}

	public static void ate(Callable<Boolean> condicao) throws Exception {
		long fim = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.call()) return;
			if (System.currentTimeMillis() > fim) throw new AssertionError("condição não alcançada");
			Thread.sleep(20);
		}
	}
}
