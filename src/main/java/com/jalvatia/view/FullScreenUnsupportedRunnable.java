/*
 * When run, fails the full-screen ad at once: the view's listener gets onFailedToReceiveAd with a
 * new PBException of code -700.
 */
package com.jalvatia.view;

import com.jalvatia.exception.PBException;

/** Android older than API level 10. */
class FullScreenUnsupportedRunnable implements Runnable {
    final FullScreenAdView adView;

    FullScreenUnsupportedRunnable(FullScreenAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.listener.onFailedToReceiveAd(new PBException(-700));
    }
}
