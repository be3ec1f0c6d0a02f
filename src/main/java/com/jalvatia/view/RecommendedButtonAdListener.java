package com.jalvatia.view;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;

/**
 * Enables the more-games button again once the popup answers and passes the events on; a page
 * that loads after the button's timeout is not reported as received.
 */
class RecommendedButtonAdListener implements AdListener {
    final RecommendedButton button;
    /**
     * Epoch millis when the request began, checked against button.timeout in onReceiveAd.
     */
    final long timeBegin;

    RecommendedButtonAdListener(RecommendedButton button, long timeBegin) {
        this.button = button;
        this.timeBegin = timeBegin;
    }

    @Override
    public void onDismissScreen() {
        // Any answer re-enables the button, so one finished request allows the next click.
        button.setEnabled(true);
        if (button.listener != null)
            button.listener.onDismissScreen();
    }

    @Override
    public void onFailedToReceiveAd(PBException exception) {
        button.setEnabled(true);
        if (button.listener != null)
            button.listener.onFailedToReceiveAd(exception);
    }

    @Override
    public void onPresentScreen() {
        button.setEnabled(true);
        if (button.listener != null)
            button.listener.onPresentScreen();
    }

    @Override
    public void onReceiveAd() {
        button.setEnabled(true);
        // A late page re-enables the button but raises neither a receive nor a failure event. For
        // example, with a timeout of 5000 a page arriving after 6000 ms reports nothing.
        if (System.currentTimeMillis() - timeBegin <= button.timeout && button.listener != null)
            button.listener.onReceiveAd();
    }
}
