/*
 * Each time a page finishes loading, runs the shared AdWebViewClient handling first and then tells
 * the view's listener, if one is set, that the ad was received.
 */
package com.jalvatia.view;

import android.webkit.WebView;

/** Reports the more-games page once it has loaded. */
class RecommendedWebViewClient extends AdWebViewClient {
    final RecommendedView recommendedView;

    RecommendedWebViewClient(RecommendedView recommendedView) {
        this.recommendedView = recommendedView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (recommendedView.listener != null) {
            recommendedView.listener.onReceiveAd();
        }
    }
}
