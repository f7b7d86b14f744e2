/*
 * Checked exception that carries a login message, read through getMsg.
 */
package br.com.ralvira.istunning.exception;

public class LoginError extends Exception {
	private static final long serialVersionUID = 2230878394551283598L;

	private final String msg;
	
	public LoginError(String msg) {
		this.msg = msg;
	}
	
	public String getMsg() {
		return msg;
	}
}
