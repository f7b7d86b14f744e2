/*
 * Stand-in for Google Analytics (see GoogleAnalytics): takes the events sent and keeps none.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> hit) {
	}
}
