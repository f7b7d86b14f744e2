/*
 * Stand-in for android-viewbadger's BadgeView (not served by any registry here): a small working
 * badge. The target view is wrapped in a frame that also holds the badge, on its top right
 * corner; show() and hide() make it appear and disappear.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(200, 30, 30));
		setTextSize(12);
		setPadding(dp(5), 0, dp(5), 0);
		setVisibility(GONE);
		if (target.getParent() instanceof ViewGroup) {
			final ViewGroup parent = (ViewGroup) target.getParent();
			final int index = parent.indexOfChild(target);
			final FrameLayout frame = new FrameLayout(context);
			parent.removeView(target);
			parent.addView(frame, index, target.getLayoutParams());
			frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		if (params != null) {
			params.setMargins(0, dp(vertical), dp(horizontal), 0);
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
