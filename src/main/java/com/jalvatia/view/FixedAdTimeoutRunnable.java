package com.jalvatia.view;

import android.view.View;

/** Ends a banner impression that ran past the impress interval. */
class FixedAdTimeoutRunnable implements Runnable {
	final FixedAdView adView;

	FixedAdTimeoutRunnable(FixedAdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		// Children are removed and the flag cleared, then the view is GONE, so the banner takes no
		// space until the next ad.
		adView.removeAllViews();
		adView.showing = false;
		adView.setVisibility(View.GONE);
	}
}
