/*
 * When run, fails the more-games button at once: the button's listener gets onFailedToReceiveAd
 * with a PBException of code -700, and the button is not re-enabled.
 */
package com.jalvatia.view;

import com.jalvatia.exception.PBException;

/** Android older than API level 10. */
class RecommendedButtonUnsupportedRunnable implements Runnable {
    final RecommendedButton button;

    RecommendedButtonUnsupportedRunnable(RecommendedButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.listener.onFailedToReceiveAd(new PBException(-700));
    }
}
