/*
 * When run, fails the more-games view at once: the view's listener gets onFailedToReceiveAd with a
 * PBException of code -700.
 */
package com.jalvatia.view;

import com.jalvatia.exception.PBException;

/** Android older than API level 10. */
class RecommendedViewUnsupportedRunnable implements Runnable {
    final RecommendedView recommendedView;

    RecommendedViewUnsupportedRunnable(RecommendedView recommendedView) {
        this.recommendedView = recommendedView;
    }

    @Override
    public void run() {
        recommendedView.listener.onFailedToReceiveAd(new PBException(-700));
    }
}
