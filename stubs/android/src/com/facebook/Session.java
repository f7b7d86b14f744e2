/*
 * Stand-in for the Facebook SDK 3.x sign-in service, which can't be had here. A session is opened
 * by the LoginButton stand-in for one local test identity (TEST_NAME, TEST_EMAIL), so that the
 * app's own Facebook login then runs against the web-service stand-in. Only the members the app
 * calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public static final String TEST_NAME = "Usuária Teste Facebook";
	public static final String TEST_EMAIL = "teste.facebook@istunning.example";

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Opens a new active session for the test identity and tells the screens listening and the
	 * given callback, if any.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session();
		if (callback != null) callbacks.add(callback);
		activeSession.change(SessionState.OPENED);
		return activeSession;
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void close() {
		change(SessionState.CLOSED);
	}

	private void change(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}
}
