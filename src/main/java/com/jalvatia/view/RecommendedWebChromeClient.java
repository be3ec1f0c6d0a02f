package com.jalvatia.view;

import android.webkit.WebChromeClient;

/** The RecommendedView's web page runs with the system's default dialogs and progress. */
class RecommendedWebChromeClient extends WebChromeClient {

    /**
     * Keeps no reference to the view; all behaviour is the platform default.
     */
    RecommendedWebChromeClient(RecommendedView view) {
    }
}
