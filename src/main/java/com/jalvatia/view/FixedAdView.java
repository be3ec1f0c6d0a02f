/*
 * Shows a self-refreshing banner in a centered RelativeLayout. loadAd stores the FixedAdRequest
 * and the impression interval, then sends the request over GET with a listener bound to this view.
 * showAd renders the returned HTML in a reused WebView, and loadAdMob shows a Google banner; both
 * end in scheduleRefresh. That method posts a refresh runnable after the request interval and a
 * timeout runnable after the impression interval on one handler. onWindowVisibilityChanged cancels
 * both while the window is hidden and reposts them when it is visible again.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jalvatia.JalvaTia;
import com.jalvatia.listener.AdListener;
import com.jalvatia.model.AdControl;
import com.jalvatia.response.AdResponse;
import com.jalvatia.request.FixedAdRequest;
import com.jalvatia.util.DeviceUtil;
import com.jalvatia.util.Logger;

/**
 * banner 广告 banner广告容器
 */
public class FixedAdView extends RelativeLayout {
	
	/**
	 * Static and in seconds, so an interval taken from one view's response becomes the value every
	 * other instance uses too.
	 */
	static int interval = 15; //请求间隔
	AdListener adListener;
	Context context;
	private JalvaTia jalvaTia; 
	Handler handler = new Handler();
	private FixedAdRefreshRunnable refreshRunnable;
	private FixedAdTimeoutRunnable timeoutRunnable;
	FixedAdRequest request;
	/**
	 * In seconds; replaced from the JalvaTia instance on each loadAd.
	 */
	private int impressInterval = 75;//展示间隔

	
	private WebView webView;
	private AdView adView; // AdMob
	boolean showing = false; 
	boolean destroyed = false; //是否已销毁

	public FixedAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 构造函数初始化
	 */
	public FixedAdView(Context context) {
		super(context, null);
		initView(context);
	}

	/**
	 * 刷新调度
	 */
	final void scheduleRefresh(final int interval, boolean admob) {
		// Nothing is scheduled before loadAd has stored a request.
		if (request == null) { //请求参数
			return;
		}
		// Removing before reposting makes repeated calls restart the timer instead of stacking it.
		if (timeoutRunnable == null) {
			timeoutRunnable = new FixedAdTimeoutRunnable(this);
		} else {
			handler.removeCallbacks(timeoutRunnable);
		}
		handler.postDelayed(timeoutRunnable, impressInterval * 1000);
		// The refresh runnable is built once, so the admob flag of the first call sticks and later
		// calls only repost it. Example: interval 15 and impressInterval 75 post the refresh at
		// 15000 ms and the timeout at 75000 ms.
		if (refreshRunnable == null) {
			refreshRunnable = new FixedAdRefreshRunnable(this, admob);
		} else {
			handler.removeCallbacks(refreshRunnable);
		}
		handler.postDelayed(refreshRunnable, interval * 1000);
	}

	
	private void initView(Context context) {
		this.jalvaTia = JalvaTia.getInstance();
		this.context = context;
		this.adListener = null;
		setPadding(0, 0, 0, 0);// 控件布局
		MarginLayoutParams marginLayoutParams = new MarginLayoutParams(0, 0);
		marginLayoutParams.setMargins(0, 0, 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
		layoutParams.setMargins(0, 0, 0, 0);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(layoutParams);
	}

	void showAd(AdResponse ad) { 
		// Assumes at least one data entry; an empty body skips rendering but still reschedules the
		// refresh below.
		String content = ad.getDatas()[0].getBody(); 
		if (!TextUtils.isEmpty(content)) {
			removeAllViews();
			String size = ad.getSize();
			RelativeLayout.LayoutParams param = null;
			if (!TextUtils.isEmpty(size)) { 
				String temp[] = size.split("x");
				int w = Integer.parseInt(temp[0]);
				int h = Integer.parseInt(temp[1]);
				param = new RelativeLayout.LayoutParams(w, h);
			} else {
				param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			param.setMargins(0, 0, 0, 0);
			// The WebView and its settings are created once and reused across refreshes;
			// removeAllViews above detached it, so addView can attach it again.
			if (webView == null) {
				webView = new WebView(context);
				webView.setBackgroundColor(0);

				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.setWebViewClient(new FixedAdWebViewClient(this));// 设置监听器，处理点击事件
			}

			addView(webView, param);
			showing = true;
			webView.setLayoutParams(param);
			webView.invalidate();// 重刷View
			webView.clearView();// 清除View
			webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			setVisibility(View.VISIBLE);
			if (adListener != null) {
				adListener.onPresentScreen();
			}
		}
		AdControl adControl = ad.getCtrl();
		// Without a control block the previous static interval is kept.
		if (adControl != null) {
			interval = adControl.getReqInterval();
		}
		Logger.i("FixedAdView", "[[Interval]]："+ interval);
		scheduleRefresh(interval, false);
	}

	/* AdMob广告 */
	final void loadAdMob() {
		try {
			Class.forName("com.google.ads.AdView");
		} catch (ClassNotFoundException e) {
			Log.e("FixedAdView", "Google AdMob jar is not in project dependency,make sure you have put it in.");
			return ;
		}
		// Only an Activity context builds the AdView; the refresh is then scheduled with admob
		// false, the same as after an HTML ad.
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
			this.adView.setAdListener(new FixedAdMobListener(this));
			this.adView.loadAd(admobRequest);
			if (adListener != null) {
				adListener.onPresentScreen();
			}
			scheduleRefresh(interval, false);
		}
	}

	/**  销毁 * */
	public void destroy() {
		// Both timers are cancelled and dropped, so the next scheduleRefresh after loadAd creates
		// new runnables.
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
			timeoutRunnable = null;
		}
		if (refreshRunnable != null) {
			handler.removeCallbacks(refreshRunnable);
			refreshRunnable = null;
		}
		removeAllViews();
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		showing = false;
		setVisibility(View.GONE);
		if (adListener != null) {
			adListener.onDismissScreen();
		}
		destroyed = true;
	}
	
	public boolean isShowing() {
		return showing;
	}

	
	/**
	 * 开始请求广告
	 * 
	 *  @param request 请求Request
	 */
	public void loadAd(FixedAdRequest request) {
		// Below API level 10 only a failure runnable is posted, and only when a listener is set;
		// request and intervals stay unchanged.
		if (Build.VERSION.SDK_INT < 10) {
			if (adListener != null) {
				handler.post(new FixedAdFailureRunnable(this));
			}
		} else {
			destroyed = false;
			this.request = request;
			this.impressInterval = jalvaTia.getImpressInterval();
			jalvaTia.request(request, "GET", new FixedAdRequestListener(this));
		}
	}

	/** 设置广告获取结果监听器  */
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
	
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Logger.d("FixedAdView", "" + visibility);
		if (visibility == View.VISIBLE) { //可见性
			if (request != null) {
				// The delay makes the refresh land impressInterval seconds after the request was
				// created. With 75 s and a request made 20 s ago this gives 55000 ms. At 90 s ago
				// the negative result is clamped to 0, and a clock set backward counts as 0
				// elapsed.
				long curLoadTime = System.currentTimeMillis() - request.getRequestTime();//当前时间-请求时间 
				curLoadTime = curLoadTime < 0 ? 0 : curLoadTime;
				long nextRefreshTime = impressInterval * 1000 - curLoadTime;
				nextRefreshTime = nextRefreshTime < 0 ? 0 : nextRefreshTime;//下次刷新时间，小于0，则立即刷新
				// Both runnables are reposted with the same delay; they exist only after the first
				// scheduleRefresh.
				if (timeoutRunnable != null) {
					handler.postDelayed(timeoutRunnable, nextRefreshTime);
				}
				if (refreshRunnable != null) {
					handler.postDelayed(refreshRunnable, nextRefreshTime);
				}
			}
		} else {
			// A hidden window pauses both timers until it becomes visible again.
			if (timeoutRunnable != null) {
				handler.removeCallbacks(timeoutRunnable);
			}
			if (refreshRunnable != null) {
				handler.removeCallbacks(refreshRunnable);
			}
		}
	}

}
