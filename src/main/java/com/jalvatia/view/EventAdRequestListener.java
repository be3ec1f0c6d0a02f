package com.jalvatia.view;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdResponseListener;
import com.jalvatia.response.AdResponse;

/** Hands the event ad's answer to its view on the main thread: AdMob when it names other SDKs. */
class EventAdRequestListener implements AdResponseListener {
	final EventAdView adView;

	EventAdRequestListener(EventAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onReturnSuccess(final AdResponse response) {
		// Called on the request's thread; posting moves view work onto the main thread.
		adView.handler.post(new Runnable() {
			@Override
			public void run() {
				// Any positive other-sdks hands the slot to AdMob, with the value passed on as its
				// type.
				if (response.getOtherSDKs() > 0)
					adView.loadAdMob(response.getOtherSDKs());
				else
					adView.loadWebAd(response);
			}
		});
	}

	@Override
	public void onReturnFailed(final PBException e) {
		adView.handler.post(new Runnable() {
			@Override
			public void run() {
				if (adView.adListener != null)
					adView.adListener.onFailedToReceiveAd(e);
			}
		});
	}
}
