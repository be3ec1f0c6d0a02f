/*
 * Key listener for the full-screen ad's WebView: the back key steps back in page history when
 * there is history, and consumes the key.
 */
package com.jalvatia.view;

import android.view.KeyEvent;
import android.view.View;

class WebBackKeyListener implements View.OnKeyListener {

    final FullScreenAdView fullScreenAdView;

    WebBackKeyListener(FullScreenAdView fullScreenAdView) {
        this.fullScreenAdView = fullScreenAdView;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreenAdView.webView.canGoBack()) {
                fullScreenAdView.webView.goBack();
                return true;
            }
        }
        // Returning false passes other keys, and back with no history, on to normal handling.
        return false;
    }
}
