/*
 * Stand-in for SimpleFacebook (publishing to Facebook, which can't be had here): a photo is
 * "published" only with an open session of the Facebook sign-in stand-in (com.facebook.Session)
 * and an image; it is kept in a list, and the listener hears the post's id on the main thread.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleFacebook {

	public static final List<Photo> published = new ArrayList<Photo>();
	private static final SimpleFacebook instance = new SimpleFacebook();

	public static SimpleFacebook getInstance(Activity activity) {
		return instance;
	}

	public void publish(final Photo photo, final OnPublishListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
					listener.onFail("no open Facebook session");
				} else if (photo.getImage() == null) {
					listener.onFail("no image to publish");
				} else {
					published.add(photo);
					listener.onComplete("post-" + published.size());
				}
			}
		});
	}
}
