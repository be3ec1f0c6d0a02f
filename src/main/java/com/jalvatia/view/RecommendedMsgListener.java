package com.jalvatia.view;

import com.jalvatia.AppInfo;
import com.jalvatia.listener.MsgListener;

/** Sets the button's badge from the new games the app info counts. */
class RecommendedMsgListener implements MsgListener {
    final RecommendedButton button;

    RecommendedMsgListener(RecommendedButton button) {
        this.button = button;
    }

    @Override
    public void onUpdated() {
        AppInfo appInfo = button.jalvaTia.getAppInfo();
        // Without app info the badge falls back to 0. postInvalidate lets this run off the main
        // thread.
        button.badgeCount = appInfo == null ? 0 : appInfo.getNewcon();
        button.postInvalidate();
    }
}
