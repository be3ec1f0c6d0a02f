/*
 * Handler that passes the String obj of each message with what == 0 to FullScreenAdView.showHtml
 * and ignores every other message.
 */
package com.jalvatia.view;

import android.os.Handler;
import android.os.Message;

class AdMessageHandler extends Handler {
    final FullScreenAdView fullScreenAdView;

    AdMessageHandler(FullScreenAdView fullScreenAdView) {
        this.fullScreenAdView = fullScreenAdView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            String html = (String) msg.obj;
            fullScreenAdView.showHtml(html);
        }
    }
}
