/*
 * Callbacks for an ad's arrival, failure, showing and dismissal.
 */
package com.jalvatia.listener;

import com.jalvatia.exception.PBException;

public interface AdListener {
	void onDismissScreen();

	void onFailedToReceiveAd(PBException exception);

	void onPresentScreen();

	void onReceiveAd();
}
