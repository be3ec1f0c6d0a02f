package com.jalvatia.view;

import com.google.ads.AdListener;
import com.google.ads.AdView;
import com.jalvatia.exception.PBException;
import com.jalvatia.util.Logger;

/** Passes AdMob's answer for an event ad on; no fill hides the view and counts as an empty answer (-500). */
class EventAdMobListener implements AdListener {
	final EventAdView adView;
	final int type;

	EventAdMobListener(EventAdView adView, int type) {
		this.adView = adView;
		this.type = type;
	}

	@Override
	public void onReceiveAd(AdView ad) {
		// type is the answer's other-sdks value, kept only for the log.
		Logger.d("EventAdView", "AdMob ad for other-sdks " + type);
		if (adView.adListener != null)
			adView.adListener.onReceiveAd();
	}

	@Override
	public void onFailedToReceiveAd(AdView ad, String error) {
		Logger.d("EventAdView", "AdMob failed for other-sdks " + type + ": " + error);
		// The view is hidden before the listener is told. AdMob's error text is only logged; the
		// listener always gets -500.
		adView.hide();
		if (adView.adListener != null)
			adView.adListener.onFailedToReceiveAd(new PBException(-500));
	}
}
