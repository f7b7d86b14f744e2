/*
 * Stand-in for Google Analytics (Google Play services, not served here): a tracker that takes
 * each event it is sent and sends nothing on, so nothing leaves the machine.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static final GoogleAnalytics instance = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public void setDryRun(boolean dryRun) {
	}

	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
