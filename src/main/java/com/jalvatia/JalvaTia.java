/*
 * Singleton entry point of the ad SDK. init stores the app identity, then queues three background
 * loads: the switch config, the app info and a session request, whose results fill fields that the
 * show methods read. The show methods check the API level and the app-info switch, add an ad view
 * as a window on the top-most parent activity, attach a timing listener and start loading. The
 * close methods remove that window through the same top-most activity.
 */
package com.jalvatia;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.jalvatia.config.Config;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.listener.AdResponseListener;
import com.jalvatia.listener.MsgListener;
import com.jalvatia.listener.ReturnListener;
import com.jalvatia.monitor.AppUtils;
import com.jalvatia.request.FullScreenAdRequest;
import com.jalvatia.request.InfoRequest;
import com.jalvatia.request.RecommendedRequest;
import com.jalvatia.request.RequestBase;
import com.jalvatia.request.SessionRequest;
import com.jalvatia.util.DeviceInfo;
import com.jalvatia.util.DeviceUtil;
import com.jalvatia.util.Logger;
import com.jalvatia.view.FullScreenAdView;
import com.jalvatia.view.RecommendedView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JalvaTia {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static JalvaTia instance = null;

	/**
	 * A fixed pool of two threads, so at most two requests or config loads run at once and later
	 * tasks wait in the queue.
	 */
	private ExecutorService executor;

	/**
	 * Set by init and handed to ResourceLoader by every background task, so init has to run before
	 * any request is made.
	 */
	Activity activity;

	private String appID;
	private String adMobID;
	private String appVersion;

	/**
	 * Null until init runs. Both show methods fail with -600 when it is null or its switch status
	 * is 0.
	 */
	volatile AppInfo appInfo;

	/**
	 * The defaults 75 and 25 hold until ConfigLoader overwrites them from the server reply.
	 */
	int impressInterval;
	int impressDuration;

	int scanValue;

	MsgListener msgListener;

	/**
	 * Milliseconds allowed between a show call and the ad loading, checked by both ad listeners.
	 */
	long fullAdTimeout;

	private JalvaTia() {
		this.fullAdTimeout = 10000;

		this.activity = null;

		this.appID = "";
		this.adMobID = "";
		this.appVersion = "";

		this.executor = Executors.newFixedThreadPool(2);
		this.impressInterval = 75;
		this.impressDuration = 25;
		this.scanValue = 0;

	}

	/**
	 * 请求初始配置
	 */
	private void requestInitialConfig() {
		request(new SessionRequest(), "GET",
				new NoOpReturnListener(this));
	}

	/**
	 * Adds the ad view as a centred, non-focusable application window, so key input stays with the
	 * activity. The size is the screen size times a scale from AppInfo (full or size template)
	 * when AppInfo exists without error, else the whole screen. For example, 1080x1920 with scale
	 * 0.8 gives 864x1536.
	 */
	private void showAdWindow(Activity activity, View adView, boolean fullScreen) {
		if (activity == null || activity.isFinishing())
			return;

		WindowManager wm = activity.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		LayoutParams params = new LayoutParams();
		params.type = LayoutParams.TYPE_APPLICATION;
		params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.CENTER;
		params.format = PixelFormat.TRANSPARENT;
		double scale = 1.0d;
		if (appInfo != null && !appInfo.hasError()) {
			scale = fullScreen ? appInfo.getFulltpl() : appInfo.getSizetpl();
		}
		params.width = (int) (metrics.widthPixels * scale);
		params.height = (int) (metrics.heightPixels * scale);

		// A view that already has a parent is removed first, because addView refuses a view that
		// is already attached.
		if (adView != null && adView.getParent() != null) {
			wm.removeView(adView);
		}
		// Failures while adding the window are ignored, and the caller goes on to load the ad.
		try {
			wm.addView(adView, params);
		} catch (Error e) {
		} catch (Exception e) {
		}
	}

	public static JalvaTia getInstance() {
		if (instance == null) {
			instance = new JalvaTia();
		}
		return instance;
	}

	/**
	 * Removes the full-screen window through the top-most parent activity's WindowManager, the one
	 * showFullAd added it with; views without a parent are left alone.
	 */
	public void closeFullAd(Activity activity, FullScreenAdView fullAdView) {
		if (fullAdView != null && fullAdView.getParent() != null) {
			try {
				WindowManager windowManager = activity.getWindowManager();
				while (activity.getParent() != null) {
					activity = activity.getParent();
					windowManager = activity.getWindowManager();
				}
				windowManager.removeView(fullAdView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void closeRecommendedAd(Activity activity,
			RecommendedView recAdView) {
		if (recAdView != null && recAdView.getParent() != null) {
			try {
				while (activity.getParent() != null)
					activity = activity.getParent();
				activity.getWindowManager().removeView(recAdView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void enableLogging(boolean enable) {
		Logger.enableLogging(enable);
	}

	public String getAdMobID() {
		return adMobID;
	}

	public String getAppID() {
		return appID;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public int getImpressDuration() {
		return impressDuration;
	}

	public int getImpressInterval() {
		return impressInterval;
	}

	public String getSDKVersion() {
		return "2.1.1";
	}

	public int getScan() {
		return scanValue;
	}

	public void init(Activity activity, String jalvatiaId,
			String adMobId, String version) {
		// Below API level 10 nothing is set up, and the show methods fail with -700 on such
		// devices.
		if (android.os.Build.VERSION.SDK_INT < 10)
			return;

		if (activity == null)
			throw new IllegalArgumentException(
					"parameter activity must be not null");
		if (TextUtils.isEmpty(jalvatiaId)) {
			throw new IllegalArgumentException(
					"parameter jalvatiaID must be not null");
		}
		// An empty version falls back to "1.0", which is then sent as ver in the switch config
		// URL.
		if (TextUtils.isEmpty(version)) {
			version = "1.0";
		}
		this.activity = activity;
		this.appID = jalvatiaId;
		this.adMobID = adMobId;
		this.appVersion = version;

		// An empty AppInfo is in place until AppInfoReturnListener replaces it with the server
		// reply.
		this.appInfo = new AppInfo();

		DeviceInfo.init(activity);

		DeviceUtil.checkReceivers(activity.getApplicationContext());

		// These calls only queue work and return before any reply arrives, so a show call made
		// right after init may still see the defaults.
		loadSwitchConfig();
		requestAppInfo();
		requestInitialConfig();

		AppUtils.initMonitorConfigs(activity, jalvatiaId);
	}

	private void loadSwitchConfig() {
		String url = "http://switching.ads.example/v1/?appid=" + appID;

		url += ("&ver=" + appVersion);

		this.executor.execute(new ConfigLoader(this, url));
	}

	private void requestAppInfo() {
		request(new InfoRequest(), "GET",
				new AppInfoReturnListener(this));
	}

	/**
	 * The two overloads are chosen by listener type. An AdResponseListener gets a parsed
	 * AdResponse through AdRequestTask, while a ReturnListener gets the raw text through
	 * StringRequestTask.
	 */
	public void request(RequestBase request, String method,
			AdResponseListener listener) {
		if (this.executor == null) {
			this.executor = Executors.newFixedThreadPool(2);
		}
		this.executor.execute(new AdRequestTask(this, request, method, listener));
	}

	public void request(RequestBase request, String method,
			ReturnListener listener) {
		if (this.executor == null) {
			this.executor = Executors.newFixedThreadPool(2);
		}
		this.executor.execute(new StringRequestTask(this, request, method, listener));
	}

	public void setAdMobID(String adMobID) {
		this.adMobID = adMobID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setMsgListener(MsgListener listener) {
		this.msgListener = listener;
	}

	public void setTestMode(boolean testMode) {
		Config.IS_TEST_DATA = testMode;
	}

	/**
	 * Returns null without throwing when the API level is below 10 (-700) or the app-info switch
	 * is off (-600), and throws on a null activity. Otherwise the returned view is already a
	 * window and is loading.
	 */
	public FullScreenAdView showFullAd(int interstitialType, Activity activity,
			AdListener adListener) {
		FullScreenAdView adView = null;

		if (android.os.Build.VERSION.SDK_INT < 10) {
			if (adListener != null)
				adListener.onFailedToReceiveAd(new PBException(-700));
			return adView;
		}

		if (activity == null)
			throw new IllegalArgumentException(
					"parameter activity must be not null");
		if (appInfo == null || appInfo.getSwitchStatus() == 0) {
			if (adListener != null) {
				adListener.onFailedToReceiveAd(new PBException(-600));
			}
			return adView;
		}

		// Taken before the window is set up, so the deadline also covers setup time.
		long startTime = System.currentTimeMillis();
		Activity topActivity = activity;

		while (topActivity.getParent() != null)
			topActivity = topActivity.getParent();

		FullScreenAdRequest request = new FullScreenAdRequest(interstitialType);
		adView = new FullScreenAdView(topActivity);
		// The window is added before the listener is attached and loading starts.
		showAdWindow(topActivity, adView, true);
		adView.setAdListener(new FullScreenAdListener(this, startTime, adListener, adView));
		adView.loadAd(request);

		return adView;
	}

	/**
	 * Same flow as showFullAd, but it sizes the window with the size template and uses
	 * RecommendedAdListener, which has no guard against repeated loads.
	 */
	public RecommendedView showRecommendedAd(Activity activity,
			AdListener adListener) {
		RecommendedView adView = null;

		if (android.os.Build.VERSION.SDK_INT < 10) {
			if (adListener != null)
				adListener.onFailedToReceiveAd(new PBException(-700));
			return adView;
		}

		if (activity == null)
			throw new IllegalArgumentException(
					"parameter activity must be not null");
		if (appInfo == null || appInfo.getSwitchStatus() == 0) {
			if (adListener != null) {
				adListener.onFailedToReceiveAd(new PBException(-600));
			}
			return adView;
		}

		long startTime = System.currentTimeMillis();
		Activity topActivity = activity;

		while (topActivity.getParent() != null)
			topActivity = topActivity.getParent();

		RecommendedRequest request = new RecommendedRequest();

		adView = new RecommendedView(topActivity);

		showAdWindow(topActivity, adView, false);

		adView.setAdListener(new RecommendedAdListener(this, startTime, adListener, adView));

		adView.loadAd(request);

		return adView;
	}
}
