package br.com.ralvira.istunning;

import webservice.StandIn;

/**
 * Starts the web-service stand-in once for the tests, on the port that istunning.api names.
 */
public final class Servidor {

	private static StandIn standIn;

	private Servidor() {
	}

	public static synchronized StandIn get() {
		if (standIn == null) {
			try {
				standIn = new StandIn(Integer.getInteger("standin.port", 18089));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return standIn;
	}

	public interface Passo {
		void run() throws Exception;
	}

	/** Runs the step with the stand-in out of the air, then starts it again with the data it had. */
	public static void foraDoAr(Passo passo) throws Exception {
		StandIn antes = get();
		java.lang.reflect.Field proximoId = StandIn.class.getDeclaredField("nextId");
		proximoId.setAccessible(true);
		stop();
		try {
			passo.run();
		} finally {
			for (String tabela : antes.db.keySet()) get().db.add(tabela, antes.db.get(tabela));
			proximoId.setInt(get(), proximoId.getInt(antes));
		}
	}

	/** Stops the stand-in; the next get() starts a fresh one from the seed. */
	public static synchronized void stop() {
		if (standIn != null) standIn.stop();
		standIn = null;
	}
}
