package com.jalvatia.view;

import android.os.Handler;
import android.os.Looper;

/** The event ad view's handler, on the main thread. */
class EventAdHandler extends Handler {
	final EventAdView adView;

	EventAdHandler(EventAdView adView) {
		// The main looper lets the request thread hand view work to the UI thread.
		super(Looper.getMainLooper());
		this.adView = adView;
	}
}
