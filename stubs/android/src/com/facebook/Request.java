/*
 * Stand-in for the Facebook SDK 3.x sign-in service (see Session): the "/me" request answers,
 * on the main thread, with the session's test identity, or an error when the session is closed.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					callback.onCompleted(null, new Response(null, new FacebookRequestError("Sessão do Facebook fechada.")));
					return;
				}
				final Map<String, Object> me = new HashMap<String, Object>();
				me.put("name", Session.TEST_NAME);
				me.put("email", Session.TEST_EMAIL);
				callback.onCompleted(new GraphUser() {
					@Override
					public String getName() {
						return (String) me.get("name");
					}

					@Override
					public Map<String, Object> asMap() {
						return me;
					}
				}, new Response("{\"name\":\"" + Session.TEST_NAME + "\",\"email\":\"" + Session.TEST_EMAIL + "\"}", null));
			}
		});
	}
}
