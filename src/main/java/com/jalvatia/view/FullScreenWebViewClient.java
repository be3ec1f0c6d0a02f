package com.jalvatia.view;

import android.view.View;
import android.webkit.WebView;

/** Shows the close button and reports the ad once its page has loaded. */
class FullScreenWebViewClient extends AdWebViewClient {
    final FullScreenAdView adView;

    FullScreenWebViewClient(FullScreenAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Base handling runs first, before the close button appears and the ad is reported.
        super.onPageFinished(view, url);
        // With no close button, the ad is still reported as received.
        if (adView.closeButton != null) {
            adView.closeButton.setVisibility(View.VISIBLE);
        }
        if (adView.listener != null) {
            adView.listener.onReceiveAd();
        }
    }
}
