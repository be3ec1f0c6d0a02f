/*
 * Hosts a triggered ad in a centered RelativeLayout. loadAd hands an EventRequest to the shared
 * JalvaTia instance over POST, with a listener bound to this view. The package-visible loadWebAd
 * and loadAdMob then show an HTML ad or a Google ad. loadWebAd builds a fresh WebView, reports
 * onPresentScreen and schedules a runnable that hides the ad after the response's interval. hide,
 * also reached through destroy, cancels that runnable, tears down the WebView and reports
 * onDismissScreen.
 */
package com.jalvatia.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jalvatia.JalvaTia;
import com.jalvatia.listener.AdListener;
import com.jalvatia.response.AdResponse;
import com.jalvatia.request.EventRequest;
import com.jalvatia.util.DeviceUtil;

/**
 * 触发广告 触发广告控件
 */

public class EventAdView extends RelativeLayout {

	private JalvaTia jalvaTia = null; 	// PunchBox实例
	Context context = null;
	WebView webView = null; 
	AdListener adListener = null; 
	AdView adView = null;
	Runnable hideRunnable = null;
	
	/**
	 * True from loadWebAd until hide; loadAdMob does not set it.
	 */
	private boolean showing = false; 

	public EventAdView(Context context) {
		super(context);
		initView(context);
	}

	public EventAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EventAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/* 初始化EventAdView */
	private void initView(Context context) {
		this.jalvaTia = JalvaTia.getInstance();
		this.context = context;
		setPadding(0, 0, 0, 0);
		MarginLayoutParams marginLayoutParams = new MarginLayoutParams(0, 0);
		marginLayoutParams.setMargins(0, 0, 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
		layoutParams.setMargins(0, 0, 0, 0);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(layoutParams);
	}
	
	/**
	 * 触发请求
	 */
	public void loadAd(EventRequest eventRequest) {
		// Below API level 10 no request is made; a failure runnable is posted instead, and only
		// when a listener is set.
		if (Build.VERSION.SDK_INT < 10) {
			if (adListener != null) {
				handler.post(new AdFailureRunnable(this));
			}
		} else {
			jalvaTia.request(eventRequest, "POST", new EventAdRequestListener(this));
		}
	}

	/** 设置广告获取结果监听器 */
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * 显示WebView
	 */
	void loadWebAd(AdResponse ad) {
		boolean isFullScr = ad.isFullscr() == 1; // 0为没全屏，1为全屏

		// An earlier WebView is torn down first, which cancels its pending hide and fires
		// onDismissScreen before the new onPresentScreen.
		if (webView != null) {
			hide();
		}
		webView = new WebView(context);
		String size = ad.getSize();
		RelativeLayout.LayoutParams param = null;
		// Full screen wins over size. Otherwise a WxH string such as 320x50 gives fixed dimensions
		// of 320 by 50 pixels, and an empty size wraps content.
		if (isFullScr) {
			param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		} else if (!TextUtils.isEmpty(size)) {
			String temp[] = size.split("x");
			int w = Integer.parseInt(temp[0]);
			int h = Integer.parseInt(temp[1]);
			param = new RelativeLayout.LayoutParams(w, h);
		} else {
			param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		param.setMargins(0, 0, 0, 0);
		
		webView.setLayoutParams(param);

		webView.setBackgroundColor(0);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(false);

		EventAdWebViewClient webViewClient = new EventAdWebViewClient(this);
		webView.setWebViewClient(webViewClient);
		webView.setOnKeyListener(keyListener);
		WebChromeClient webChromeClient = new EventAdChromeClient(this);
		webView.setWebChromeClient(webChromeClient);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Assumes at least one data entry; the first entry's HTML is loaded with the response
		// domain as base URL.
		webView.loadDataWithBaseURL(ad.getDomain(), ad.getDatas()[0].getBody(), "text/html", "utf-8", null);
		addView(webView, param);
		setVisibility(View.VISIBLE);
		showing = true;
		if (adListener != null) {
			adListener.onPresentScreen();
		}
		
		final int time = ad.getCtrl().getReqInterval();
		
		hideRunnable = new EventAdHideRunnable(this);
		// The control interval is in seconds, e.g. 30 becomes a 30000 ms delay before hide runs.
		handler.postDelayed(hideRunnable, time *1000);
	}
	
	/* AdMob广告 */
	void loadAdMob(int type) {
		try {
			// Probes for the Google ads class first, so the method logs and returns early when
			// that library is absent.
			Class.forName("com.google.ads.AdView");
		} catch (ClassNotFoundException e) {
			Log.e("EventAdView", "Google AdMob jar is not in project dependency,make sure you have put it in.");
			return ;
		}
		// Only an Activity context builds the AdView; tablets get the leaderboard size and other
		// devices the standard banner.
		if (context instanceof Activity) { 
			removeAllViews();
			if (DeviceUtil.isTabletDevice(context)) {
				this.adView = new AdView((Activity) context, AdSize.IAB_LEADERBOARD, JalvaTia.getInstance().getAdMobID());
			} else {
				this.adView = new AdView((Activity) context, AdSize.BANNER, JalvaTia.getInstance().getAdMobID());
			}
			addView(this.adView);
			/** 显示AdView */
			setVisibility(View.VISIBLE);
			
			AdRequest admobRequest = new AdRequest();
			this.adView.setAdListener(new EventAdMobListener(this, type));
			this.adView.loadAd(admobRequest);
		}
	}

	/**  销毁 * */
	public void destroy() {
		hide();
	}
	
	/** 停止广告播放 */
	public void stop() {
		if (webView != null ) {
			webView.stopLoading();
		}
	}
	
	public boolean isShowing() {
		return showing;
	}

	final void hide() {
		// Cancels the timed hide so it cannot fire after this call.
		if (hideRunnable != null) {
			handler.removeCallbacks(hideRunnable);
			hideRunnable = null;
		}
		if (webView != null) {
			webView.setVisibility(View.GONE);
			removeView(webView);
			webView.destroy();
			webView = null;
		}
		showing = false;
		setVisibility(View.GONE);
		
		// onDismissScreen fires on every call, even when nothing was showing.
		if (adListener != null) {
			adListener.onDismissScreen();
		}
	}
	
	/**
	 * Instance field initializers run before the constructor bodies, so handler and keyListener
	 * are ready when initView and the load methods use them.
	 */
	Handler handler = new EventAdHandler(this);
	
	OnKeyListener keyListener = new EventAdKeyListener(this);
}
