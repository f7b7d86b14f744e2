/*
 * Sends Google Analytics events through one static Tracker. The tracker is built from the
 * R.xml.analytics configuration on the first trackEvent call and reused by every later call.
 */
package br.com.ralvira.istunning.utility;

import android.content.Context;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GAnalytics {

    private static Tracker tracker;

    public static void trackEvent(Context ctx, String category, String action, String label) {

        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
            // In debug builds the tracker runs in dry-run mode, so events are built but not
            // dispatched; this is decided once, when the tracker is first created.
            if (IStunning.DEBUG) {
                analytics.setDryRun(true);
            }

            tracker = analytics.newTracker(R.xml.analytics);
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static void trackEvent(Context ctx, String category, String action) {

        // The two-argument form sends the event with a null label.
        trackEvent(ctx, category, action, null);
    }
}
