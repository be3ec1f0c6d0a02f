package com.jalvatia.view;

import android.webkit.WebChromeClient;

/** The FullScreenAdView's web page runs with the system's default dialogs and progress. */
class FullScreenWebChromeClient extends WebChromeClient {

    /**
     * The view is not kept, and nothing is overridden here.
     */
    FullScreenWebChromeClient(FullScreenAdView view) {
    }
}
