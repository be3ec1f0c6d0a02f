package com.jalvatia.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatia.monitor.AppUtils;

/**
 * The ad web views' one place to open a clicked link: an APK is downloaded, anything else goes to
 * the system's viewer for it.
 */
class AdWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only the ending is checked, so an .apk link followed by a query string goes to the
        // viewer.
        if (url.endsWith(".apk")) {
            AppUtils.downloadApk(view.getContext(), url);
            // Returning true means the web view itself never loads the link.
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The view's context may not be an activity, so a new task is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
        return true;
    }
}
