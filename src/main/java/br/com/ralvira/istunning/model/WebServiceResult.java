package br.com.ralvira.istunning.model;

/**
 * JSON envelope of a web-service error reply: {"error": "text for the user"}.
 */
public class WebServiceResult {

	private String error;

	public String getError() {
		return error;
	}
}
