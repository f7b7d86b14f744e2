/*
 * Checked exception that signals the server could not be reached.
 */
package br.com.ralvira.istunning.exception;

public class ServerNotAvailable extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerNotAvailable() {	}
	
}
