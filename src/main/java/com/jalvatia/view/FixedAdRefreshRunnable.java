package com.jalvatia.view;

/** Loads the banner again: the view's request, or AdMob. */
class FixedAdRefreshRunnable implements Runnable {
	final FixedAdView adView;
	final boolean admob;

	FixedAdRefreshRunnable(FixedAdView adView, boolean admob) {
		this.adView = adView;
		this.admob = admob;
	}

	@Override
	public void run() {
		// A refresh posted before destroy does nothing after it.
		if (adView.destroyed)
			return;
		if (admob)
			adView.loadAdMob();
		else
			adView.loadAd(adView.request);
	}
}
