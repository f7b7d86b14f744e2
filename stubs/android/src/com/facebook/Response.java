/*
 * Stand-in for the Facebook SDK 3.x sign-in service (see Session): a graph request's answer.
 */
package com.facebook;

public class Response {

	private final String rawResponse;
	private final FacebookRequestError error;

	Response(String rawResponse, FacebookRequestError error) {
		this.rawResponse = rawResponse;
		this.error = error;
	}

	public String getRawResponse() {
		return rawResponse;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
