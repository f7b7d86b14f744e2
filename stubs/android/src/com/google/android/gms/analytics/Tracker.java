/*
 * Stand-in for Google Analytics (see GoogleAnalytics): records the events sent.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	public static final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	public void send(Map<String, String> hit) {
		sent.add(hit);
	}
}
