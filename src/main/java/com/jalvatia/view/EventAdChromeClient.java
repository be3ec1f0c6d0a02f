package com.jalvatia.view;

import android.webkit.WebChromeClient;

/** The EventAdView's web page runs with the system's default dialogs and progress. */
class EventAdChromeClient extends WebChromeClient {

	/**
	 * view is not kept; nothing is overridden.
	 */
	EventAdChromeClient(EventAdView view) {
	}
}
