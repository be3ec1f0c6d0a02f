/*
 * Wraps the caller's AdListener for a recommended ad. It passes events through, destroys the view
 * on failure, and turns a load that arrives after fullAdTimeout into a failure with code -100.
 */
package com.jalvatia;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.view.RecommendedView;

class RecommendedAdListener implements AdListener {
	final RecommendedView view;
	final AdListener listener;
	final long createdTime;
	final JalvaTia jalvaTia;

	RecommendedAdListener(JalvaTia jalvaTia, long startTime,
			AdListener listener, RecommendedView view) {
		this.jalvaTia = jalvaTia;
		this.createdTime = startTime;
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void onDismissScreen() {
		if (this.listener != null)
			this.listener.onDismissScreen();
	}

	@Override
	public void onFailedToReceiveAd(PBException exception) {
		if (this.view != null)
			this.view.destroy();

		if (this.listener != null)
			listener.onFailedToReceiveAd(exception);

	}

	@Override
	public void onPresentScreen() {
		if (this.listener != null)
			this.listener.onPresentScreen();
	}

	@Override
	public void onReceiveAd() {
		// There is no received flag, so every load is timed and reported. With the 10000 ms
		// default, loads at 3000 ms and at 11000 ms report success and then failure.
		long nowTime = System.currentTimeMillis();
		long time = nowTime - this.createdTime;
		if (time <= this.jalvaTia.fullAdTimeout) {
			if (this.listener != null)
				this.listener.onReceiveAd();
		} else {
			onFailedToReceiveAd(new PBException(-100));
		}
	}
}
