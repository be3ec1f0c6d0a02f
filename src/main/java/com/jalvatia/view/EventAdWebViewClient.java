package com.jalvatia.view;

import android.webkit.WebView;

/** Reports the event ad once its page has loaded. */
class EventAdWebViewClient extends AdWebViewClient {
	final EventAdView adView;

	EventAdWebViewClient(EventAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Received is reported once the page has loaded, not when the answer arrived.
		if (adView.adListener != null)
			adView.adListener.onReceiveAd();
	}
}
