/*
 * Runnable that, when run, reports PBException(-700) to the adListener of the EventAdView passed
 * in.
 */
package com.jalvatia.view;

import com.jalvatia.exception.PBException;

/**
 * 无法获取广告
 */
class AdFailureRunnable implements Runnable {
    final EventAdView adView;

    AdFailureRunnable(EventAdView eventAdView) {
        adView = eventAdView;
    }

    @Override
    public void run() {
        adView.adListener.onFailedToReceiveAd(new PBException(-700));
    }
}
