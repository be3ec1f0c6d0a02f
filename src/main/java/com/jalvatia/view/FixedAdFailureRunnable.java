/*
 * When run, reports failure -700 to the banner's listener.
 */
package com.jalvatia.view;

import com.jalvatia.exception.PBException;

/** Android older than API level 10. */
class FixedAdFailureRunnable implements Runnable {
	final FixedAdView adView;

	FixedAdFailureRunnable(FixedAdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		// There is no null check here, so adListener must be set before this runs.
		adView.adListener.onFailedToReceiveAd(new PBException(-700));
	}
}
