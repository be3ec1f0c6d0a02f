package com.jalvatia.view;

/** Hides the event ad once its interval is over. */
class EventAdHideRunnable implements Runnable {
	final EventAdView adView;

	EventAdHideRunnable(EventAdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		// There is no isShowing check here; hide runs even if the ad is already hidden.
		adView.hide();
	}
}
