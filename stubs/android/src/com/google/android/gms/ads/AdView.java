/*
 * Stand-in for the AdMob SDK (Google Play services ads, not served here): a plain view where the
 * banner would be; loadAd shows its label.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(230, 230, 230));
		setTextColor(Color.DKGRAY);
	}

	public void loadAd(AdRequest request) {
		setText("AdMob");
	}
}
