package com.jalvatia.view;

import com.google.ads.AdListener;
import com.google.ads.AdView;
import com.jalvatia.exception.PBException;

/** Passes AdMob's answer for the banner on; no fill counts as an empty answer (-500). */
class FixedAdMobListener implements AdListener {
	final FixedAdView adView;

	FixedAdMobListener(FixedAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onReceiveAd(AdView ad) {
		// A failure here does not hide the banner.
		if (adView.adListener != null)
			adView.adListener.onReceiveAd();
	}

	@Override
	public void onFailedToReceiveAd(AdView ad, String error) {
		// AdMob's error text is dropped; every AdMob failure reaches the listener as -500.
		if (adView.adListener != null)
			adView.adListener.onFailedToReceiveAd(new PBException(-500));
	}
}
