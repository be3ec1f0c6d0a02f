/*
 * Frame that shows HTML from a recommended-content request in a WebView sized as a fraction of the
 * content view or display, with a progress bar centered over it. loadAd checks the API level and
 * the app's switch, builds the web view and progress bar in createWebView and sends a GET request
 * with RecommendedRequestCallback. showHtml hides the progress bar and loads the page, recreating
 * the web view if destroy removed it, then reports onPresentScreen. destroy stops and destroys the
 * web view and reports onDismissScreen. A configuration change triggers destroy whenever a web
 * view exists.
 */
package com.jalvatia.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalvatia.AppInfo;
import com.jalvatia.JalvaTia;
import com.jalvatia.util.Logger;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.request.RecommendedRequest;

/**
 * 更多精彩游戏推荐页面
 */
public class RecommendedView extends FrameLayout {
    private JalvaTia jalvaTia;
    Context context;
    WebView webView;
    AdListener listener;
    ProgressBar progressBar;
    /**
     * Bound to the looper of the thread that constructs the view.
     */
    Handler handler = new Handler();

    /**
     * 用代码创建一个更多游戏页面
     *
     * @param context
     */
    public RecommendedView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 用XML布局创建一个更多游戏页面
     *
     * @param context
     * @param attrs
     */
    public RecommendedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    final void postUpdate() {
        handler.post(new RecommendedViewUpdateRunnable(this));
    }

    private void init(Context context) {
        jalvaTia = JalvaTia.getInstance();
        this.context = context;
        this.listener = null;
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setBackgroundColor(0);
    }

    private void applyZoom(WebSettings webSettings) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Low density zooms close; medium and unlisted densities use medium; high and extra-high
        // zoom far.
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            default:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
        }
    }

    void showHtml(String html) {
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }

        if (webView == null) {
            createWebView();
        }

        // Relative links in the HTML resolve against the fixed base URL, and the history URL is
        // empty.
        webView.loadDataWithBaseURL("http://ads.example/mrg/", html, "text/html", "utf-8", "");

        if (listener != null) {
            listener.onPresentScreen();
        }

        this.setVisibility(View.VISIBLE);
    }

    /**
     * Each call makes a new WebView and replaces this frame's children. The progress bar is reused
     * if it still exists.
     */
    private void createWebView() {
        webView = new WebView(context);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Overview mode with a wide viewport fits the page's full width into the web view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        applyZoom(webSettings);

        // Transparent
        webView.setBackgroundColor(0);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);

        // WebViewClient
        webView.setWebViewClient(new RecommendedWebViewClient(this));
        webView.setWebChromeClient(new RecommendedWebChromeClient(this));
        if (progressBar == null) {
            progressBar = new ProgressBar(context);
        }
        // Old children are cleared first, so repeated loads do not stack web views.
        removeAllViews();

        layoutWebView();
        layoutProgressBar();

        this.addView(webView);
        // The progress bar is added last, so it draws above the page.
        this.addView(progressBar);
        this.setVisibility(View.VISIBLE);

        progressBar.setOnClickListener(new RecommendedProgressClickListener(this));
    }

    private void layoutWebView() {
        // The ratio defaults to 0.9 and is replaced by getSizetpl when the app info has no error.
        // For example, 1000x1600 content at 0.9 gives 900x1440.
        int[] adSize = getAdSize();

        LayoutParams webViewLayoutParams = new LayoutParams(adSize[0], adSize[1]);

        Logger.d("RecommendedView", "width,height:" + adSize[0] + ',' + adSize[1]);
        webViewLayoutParams.gravity = Gravity.CENTER;
        webView.setLayoutParams(webViewLayoutParams);
        webView.setVisibility(View.VISIBLE);
    }

    private int[] getAdSize() {
        int[] sizes;
        double ratio = 0.9;
        AppInfo appInfo = jalvaTia.getAppInfo();
        if (appInfo != null && !appInfo.hasError()) {
            ratio = appInfo.getSizetpl();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View parent = activity.getWindow().findViewById(android.R.id.content);
            int adWidth = (int) (parent.getWidth() * ratio);
            int adHeight = (int) (parent.getHeight() * ratio);
            sizes = new int[]{adWidth, adHeight};
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int adWidth = (int) (dm.widthPixels * ratio);
            int adHeight = (int) (dm.heightPixels * ratio);
            sizes = new int[]{adWidth, adHeight};
        }
        return sizes;
    }

    private void layoutProgressBar() {
        LayoutParams progressBarlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarlayoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarlayoutParams);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 销毁对象时的资源释放
     */
    public void destroy() {
        // After destroy, showHtml builds a new web view, so the view can be reused. progressBar is
        // nulled so createWebView makes a new one.
        removeAllViews();
        if (null != webView) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }

        if (null != progressBar) {
            progressBar = null;
        }
        setVisibility(View.GONE);

        if (listener != null) {
            listener.onDismissScreen();
        }
    }

    /**
     * 获取广告数据列表
     *
     * @param recommendedRequest
     */
    public void loadAd(RecommendedRequest recommendedRequest) {
        // API levels below 10 are refused. The unsupported runnable is posted only when a listener
        // is set.
        if (Build.VERSION.SDK_INT < 10) {
            // Android API level 10 or higher is required.
            if (listener != null) {
                handler.post(new RecommendedViewUnsupportedRunnable(this));
            }
            return;
        }
        AppInfo appInfo = jalvaTia.getAppInfo();
        // With no app info or the switch off, failure is reported and postUpdate schedules
        // RecommendedViewUpdateRunnable instead of a request.
        if (appInfo == null || appInfo.getSwitchStatus() == 0) {
            // 关闭获取广告
            if (listener != null) {
                listener.onFailedToReceiveAd(new PBException(-600));
            }
            postUpdate();
            return;
        }
        // The web view and progress bar exist before the request is sent, so the progress bar
        // shows while waiting.
        createWebView();
        jalvaTia.request(recommendedRequest, "GET", new RecommendedRequestCallback(this));
    }

    /**
     * 当设备方向改变时被调用，横竖屏幕切换时会被调用
     *
     * @param newConfig 相关属性信息
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("RecommendedView", "onConfigurationChanged");
        // A configuration change tears the page down and notifies onDismissScreen rather than
        // resizing it.
        if (webView != null) {
            destroy();
        }
    }

    public void setAdListener(AdListener adListener) {
        this.listener = adListener;
    }
}
