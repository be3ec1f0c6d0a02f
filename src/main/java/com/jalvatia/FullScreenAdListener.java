/*
 * Wraps the caller's AdListener for a full-screen ad. It passes events through, destroys the view
 * on failure, and turns a load that arrives after the deadline, measured from the show call, into
 * a failure.
 */
package com.jalvatia;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.view.FullScreenAdView;

class FullScreenAdListener implements AdListener {
	final FullScreenAdView view;
	final AdListener listener;
	final long createdTime;
	final JalvaTia jalvaTia;
	/**
	 * Set on the first onReceiveAd, so later loads of the same view are neither timed nor
	 * reported.
	 */
	boolean received;

	FullScreenAdListener(JalvaTia jalvaTia, long startTime, AdListener listener,
			FullScreenAdView view) {
		this.jalvaTia = jalvaTia;
		this.createdTime = startTime;
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void onDismissScreen() {
		if (listener != null)
			listener.onDismissScreen();
	}

	@Override
	public void onFailedToReceiveAd(PBException exception) {
		if (this.view != null)
			this.view.destroy();

		if (this.listener != null)
			this.listener.onFailedToReceiveAd(exception);

	}

	@Override
	public void onPresentScreen() {
		if (this.listener != null)
			this.listener.onPresentScreen();
	}

	@Override
	public void onReceiveAd() {
		// the page loaded again after a rotation is the same ad
		if (received)
			return;
		received = true;
		long nowTime = System.currentTimeMillis();
		long time = nowTime - this.createdTime;
		// Uses the shared fullAdTimeout, 10000 ms by default. For example, a load 12000 ms after
		// the start becomes a failure with code -100, and the view is destroyed.
		if (time <= this.jalvaTia.fullAdTimeout) {
			if (this.listener != null)
				this.listener.onReceiveAd();
		} else {
			onFailedToReceiveAd(new PBException(-100));
		}
	}

}
