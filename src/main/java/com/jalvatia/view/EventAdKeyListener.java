/*
 * Set as the event ad view's OnKeyListener.
 */
package com.jalvatia.view;

import android.view.KeyEvent;
import android.view.View;

/** Back hides a showing event ad. */
class EventAdKeyListener implements View.OnKeyListener {
	final EventAdView adView;

	EventAdKeyListener(EventAdView adView) {
		this.adView = adView;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// The key code alone decides, so both the press and the release of Back can arrive here.
		if (keyCode == KeyEvent.KEYCODE_BACK && adView.isShowing()) {
			adView.hide();
			return true;
		}
		// Returning false lets every other key, and Back while the ad is hidden, reach their usual
		// handlers.
		return false;
	}
}
