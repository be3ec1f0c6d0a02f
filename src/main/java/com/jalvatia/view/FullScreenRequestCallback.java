package com.jalvatia.view;

import android.os.Handler;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.ReturnListener;

/** Hands the full-screen ad's answer to its view on the main thread: message 0 with the HTML. */
class FullScreenRequestCallback implements ReturnListener {
    final FullScreenAdView adView;

    FullScreenRequestCallback(FullScreenAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onReturn(String response) {
        // Read into a local so the check and the use below see the same handler.
        Handler handler = adView.handler;
        if (handler == null) // the ad was closed
            return;
        // The view's handler must take message 0 as the page HTML; a different what-code would not
        // be handled as the page.
        handler.obtainMessage(0, response).sendToTarget();
    }

    @Override
    public void onReturnError(final PBException e) {
        Handler handler = adView.handler;
        if (handler == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the task runs on the main thread, not when it is
                // posted.
                if (adView.listener != null) {
                    adView.listener.onFailedToReceiveAd(e);
                }
            }
        });
    }
}
