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

    /**
     * Starts executing the active part of the class' code. This method is called
     * when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {
        adView.adListener.onFailedToReceiveAd(new PBException(-700));
    }
}
