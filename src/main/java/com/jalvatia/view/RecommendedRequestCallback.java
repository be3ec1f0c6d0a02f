/*
 * Both outcomes of the more-games request are posted to the view's handler: a reply becomes
 * showHtml on the handler's thread, and an error reaches the listener there. On error, postUpdate
 * is also called straight away from the calling thread.
 */
package com.jalvatia.view;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.ReturnListener;

/** Hands the more-games answer to its view on the main thread. */
class RecommendedRequestCallback implements ReturnListener {
    final RecommendedView recommendedView;

    RecommendedRequestCallback(RecommendedView recommendedView) {
        this.recommendedView = recommendedView;
    }

    @Override
    public void onReturn(final String response) {
        recommendedView.handler.post(new Runnable() {
            @Override
            public void run() {
                recommendedView.showHtml(response);
            }
        });
    }

    @Override
    public void onReturnError(final PBException e) {
        recommendedView.handler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener set, the error is dropped.
                if (recommendedView.listener != null) {
                    recommendedView.listener.onFailedToReceiveAd(e);
                }
            }
        });
        // This call sits outside the posted runnable, so it runs on the calling thread right after
        // posting, without waiting for the listener to hear of the error.
        recommendedView.postUpdate();
    }
}
