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

	/** Stops the stand-in; the next get() starts a fresh one from the seed. */
	public static synchronized void stop() {
		if (standIn != null) standIn.stop();
		standIn = null;
	}
}
