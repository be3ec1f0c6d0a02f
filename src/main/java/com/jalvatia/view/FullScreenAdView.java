/*
 * Full-screen ad overlay. loadAd checks the API level, the close-button drawable and the app's
 * full-screen switch, takes the size ratio from the app info, posts FullScreenPreloadRunnable and
 * sends a GET request with FullScreenRequestCallback. HTML reaches showHtml, which loads it into a
 * WebView inside a centered RelativeLayout; buildLayout creates that layout along with a close
 * button and a progress bar. dismiss tears those views down, so buildLayout must run again before
 * another page can load; onConfigurationChanged does this rebuild itself for a visible ad. The
 * listener receives present, dismiss and failure callbacks.
 */
package com.jalvatia.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvatia.AppInfo;
import com.jalvatia.JalvaTia;
import com.jalvatia.util.DeviceUtil;
import com.jalvatia.util.Logger;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.request.FullScreenAdRequest;

public class FullScreenAdView extends FrameLayout {

    private JalvaTia jalvaTia = null;
    Context context = null;
    WebView webView = null;
    private ProgressBar progressBar = null;
    private DisplayMetrics displayMetrics = null;
    ImageView closeButton = null;
    private RelativeLayout container = null;
    private int adWidth = 0;
    private int adHeight = 0;
    /**
     * Last HTML passed to showHtml. dismiss keeps it, so onConfigurationChanged can rebuild and
     * reshow the page; only destroy clears it.
     */
    private String currentHtml = null;
    private AppInfo appInfo = null;

    /**
     * Fraction of the parent's width and height given to the ad container. loadAd replaces the 0.9
     * default with the app info's full-screen value.
     */
    private double sizeRatio = 0.9;

    AdListener listener = null;
    /**
     * Drawable id of the close button, resolved by name in init. A value of 0 means the resource
     * is absent, and loadAd then fails early.
     */
    private int closeButtonResId = 0;

    /**
     * Back-key handler attached to each web view that buildLayout creates.
     */
    View.OnKeyListener keyListener = new WebBackKeyListener(this);
    /**
     * Delivers message what == 0 with an HTML string to showHtml; destroy sets it to null, so an
     * answer that comes after destroy is dropped.
     */
    Handler handler = new AdMessageHandler(this);

    /**
     * 用代码创建一个全屏广告页面
     *
     * @param context
     */
    public FullScreenAdView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 用XML布局创建一个全屏广告页面
     *
     * @param context
     * @param attrs
     */
    public FullScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 用XML布局创建一个全屏广告页面
     *
     * @param defStyle
     */
    public FullScreenAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Creates a new WebView, container, close button and progress bar for the current ratio and
     * orientation. Views are added, not replaced, so dismiss must have removed the previous set
     * first.
     */
    final void buildLayout() {
        webView = new WebView(context);
        if (context instanceof Activity) {
            View parent = ((Activity) context).getWindow().findViewById(android.R.id.content);
            // With an Activity context the ad is sized from the content view; 1080x1920 content at
            // ratio 0.9 gives 972x1728. Otherwise the whole display is used.
            adWidth = (int) (parent.getWidth() * sizeRatio);
            adHeight = (int) (parent.getHeight() * sizeRatio);
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
            adWidth = (int) (displayMetrics.widthPixels * sizeRatio);
            adHeight = (int) (displayMetrics.heightPixels * sizeRatio);
        }

        // displayMetrics is non-null even on the Activity branch because init fills it through
        // getCloseButtonName. MATCH_PARENT is used only when the scaled size equals the display
        // exactly, as with ratio 1.0 on a non-Activity context.
        boolean isFullScreen = adWidth == displayMetrics.widthPixels && adHeight == displayMetrics.heightPixels;

        container = new RelativeLayout(context);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(isFullScreen ? LayoutParams.MATCH_PARENT : adWidth, isFullScreen ? LayoutParams.MATCH_PARENT : adHeight);
        containerLayoutParams.gravity = Gravity.CENTER;

        container.setLayoutParams(containerLayoutParams);
        addView(container);

        // fit the web view to a 900x600 (landscape) or 600x900 (portrait) frame
        int defaultWidth = 600;
        int availableWidth = adWidth;
        int defaultHeight = adHeight;
        // In landscape, a height of 540 gives 810x540, and 800 wide by 700 high gives 800x533.
        // Anything larger is capped at 900x600.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (defaultHeight <= 600) {
                defaultWidth = defaultHeight * 900 / 600;
            } else if (availableWidth < 900) {
                defaultHeight = 600 * availableWidth / 900;
                defaultWidth = availableWidth;
            } else {
                defaultHeight = 600;
                defaultWidth = 900;
            }
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (availableWidth <= 600) {
                defaultHeight = availableWidth * 900 / 600;
                defaultWidth = availableWidth;
            } else if (defaultHeight < 900) {
                defaultWidth = defaultHeight * 600 / 900;
            } else {
                defaultHeight = 900;
            }
        } else {
            defaultWidth = availableWidth;
        }

        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(isFullScreen ? LayoutParams.MATCH_PARENT : defaultWidth, isFullScreen ? LayoutParams.MATCH_PARENT : defaultHeight);
        webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        webView.setLayoutParams(webViewLayoutParams);
        // Color 0 is fully transparent, so the container shows around and behind the page.
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(false);

        // WebViewClient
        webView.setWebViewClient(new FullScreenWebViewClient(this));

        // Set key listener
        webView.setOnKeyListener(keyListener);
        webView.setWebChromeClient(new FullScreenWebChromeClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        container.addView(webView, webViewLayoutParams);

        // The close button is added after the web view, so it draws above it in the
        // RelativeLayout. The progress bar goes on this frame, centered over the whole ad.
        addCloseButton();
        addProgressBar();
        setVisibility(View.VISIBLE);

        progressBar.setOnClickListener(new FullScreenProgressClickListener(this));
    }

    private void init(Context context) {
        jalvaTia = JalvaTia.getInstance();
        this.context = context;
        closeButtonResId = this.context.getResources().getIdentifier(this.getCloseButtonName(), "drawable", this.context.getPackageName());
    }

    /**
     * onPresentScreen fires before the content is checked. An empty string or the literal "ad
     * close" therefore gives onPresentScreen followed at once by onDismissScreen, with the view
     * hidden.
     */
    void showHtml(String html) {
        if (listener != null) {
            listener.onPresentScreen();
        }
        currentHtml = html;
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(html) && !html.equals("ad close")) {
            if (null != webView) {
                // Loading is skipped when the web view is null, as after dismiss, but the view is
                // still made visible.
                webView.loadDataWithBaseURL("http://ads.example/mrg/", html, "text/html", "utf-8", null);
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            if (listener != null) {
                listener.onDismissScreen();
            }
        }
    }

    private String getCloseButtonName() {
        String buttonName = "btn_close";
        String lowDensityName = "btn_close_l";
        String highDensityName = "btn_close";

        // Fills the shared displayMetrics field, which buildLayout and addCloseButton read later.
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        // Low and medium density pick btn_close_l, and high and extra-high pick btn_close. Other
        // densities keep btn_close, and a Honeycomb tablet overrides all of these with
        // btn_close_pad.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                buttonName = lowDensityName;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                buttonName = lowDensityName;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                buttonName = highDensityName;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                buttonName = highDensityName;
                break;
            default:
                break;
        }

        if (DeviceUtil.isHoneycombTablet(context)) {
            buttonName = "btn_close_pad";
        }
        return buttonName;
    }

    private void addCloseButton() {
        closeButton = new ImageView(context);

        if (closeButtonResId != 0) {
            closeButton.setImageResource(closeButtonResId);
            // The intrinsic pixel size is divided by density, so a 60 px drawable at density 2.0
            // gets a 30x30 layout.
            int bitmapWidth = (int) (closeButton.getDrawable().getIntrinsicWidth() / displayMetrics.density);
            int bitmapHeight = (int) (closeButton.getDrawable().getIntrinsicHeight() / displayMetrics.density);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButton.setLayoutParams(layoutParams);

            Logger.i("MoreGame", "setOnClickListener");
            closeButton.setOnClickListener(new CloseButtonClickListener(this));

            // INVISIBLE, unlike GONE, keeps the button's slot at the top-right corner of the
            // container.
            closeButton.setVisibility(View.INVISIBLE);
            container.addView(closeButton, layoutParams);
        }
    }

    private void addProgressBar() {
        // An existing progress bar is reused. dismiss nulls it, so each rebuild after a dismiss
        // creates a new one.
        if (progressBar == null) {
            progressBar = new ProgressBar(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            progressBar.setLayoutParams(layoutParams);
            addView(progressBar);
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * dismiss runs first, so the listener gets onDismissScreen. Clearing currentHtml afterwards
     * stops any rebuild on a later rotation.
     */
    public void destroy() {
        dismiss();
        handler = null;
        currentHtml = null;
    }

    /**
     * 销毁广告页面,销毁后，需要重新调用loadAd()， 才能显示出广告页面
     */
    public void dismiss() {
        if (this.container != null) {
            this.container.removeAllViews();
        }
        removeAllViews();
        container = null;
        // Visibility is set to GONE only when a web view existed. A dismiss on an unbuilt view
        // leaves visibility unchanged but still notifies the listener.
        if (null != webView) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
            setVisibility(View.GONE);
        }

        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }

        if (null != closeButton) {
            closeButton = null;
        }

        if (listener != null) {
            listener.onDismissScreen();
        }
    }

    /**
     * 载入广告页
     */
    public void loadAd(FullScreenAdRequest fullScreenAdRequest) {
        // API levels below 10 are refused. The unsupported runnable is posted only when a listener
        // is set, and no request is sent.
        if (Build.VERSION.SDK_INT < 10) {
            // Android API level 10 or higher is required.
            if (listener != null) {
                handler.post(new FullScreenUnsupportedRunnable(this));
            }
            return;
        }
        // Throwing and catching here only prints the message with a stack trace. The listener
        // receives PBException(-800), and no request is sent.
        if (closeButtonResId == 0) {
            try {
                throw new Exception("the close button resource cannot be found,make sure you have copy the res file from JalvaTia SDK zip file to your project.");
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFailedToReceiveAd(new PBException(-800));
                }
                e.printStackTrace();
            }
            return;
        }
        appInfo = jalvaTia.getAppInfo();

        // A missing app info or a full-screen switch of 0 ends the load with PBException(-600).
        if (appInfo == null || appInfo.getFull() == 0) {
            // full is turning off
            if (listener != null) {
                listener.onFailedToReceiveAd(new PBException(-600));
            }
            return;
        }
        sizeRatio = appInfo.getFulltpl();

        // sizeRatio is set before the preload runnable is posted and before the request, so any
        // layout built afterwards uses the app info's ratio.
        handler.post(new FullScreenPreloadRunnable(this));
        //send request
        jalvaTia.request(fullScreenAdRequest, "GET", new FullScreenRequestCallback(this));
    }

    /**
     * 当设备方向改变时被调用，横竖屏幕切换时会被调用
     *
     * @param newConfig 相关属性信息
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an ad that is currently visible is rebuilt, for the new orientation; the listener
        // is not told of the dismiss and reload.
        if (currentHtml != null && this.getVisibility() == View.VISIBLE) {
            //FullScreenAd is showing,dismiss it and reload
            AdListener adListener = listener;
            listener = null;
            // dismiss does not clear currentHtml, which is what lets showHtml reload the same page
            // after the rebuild.
            dismiss();
            buildLayout();
            showHtml(currentHtml);
            // The listener is restored after the rebuild, so later callbacks reach the caller
            // again.
            listener = adListener;
        }
    }

    public void setAdListener(AdListener adListener) {
        this.listener = adListener;
    }

    /**
     * Stops only the current page load; the views and the listener stay in place.
     */
    public void stop() {
        if (null != webView) {
            webView.stopLoading();
        }
    }
}
