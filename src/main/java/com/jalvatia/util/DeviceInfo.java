/*
 * Collects device facts for the request parameters once init has run with an activity. The
 * ANDROID_ID and the tablet flag are read once at construction; every other getter asks the system
 * afresh on each call. getInstance returns null until init is called, and each init replaces the
 * instance.
 */
package com.jalvatia.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device facts for the requests' common parameters.
 */
public class DeviceInfo {
	private static DeviceInfo instance = null;

	private final Context context;
	private final String uid;
	private final boolean pad;

	private DeviceInfo(Activity activity) {
		// Only the application context is kept; the activity is used just for the tablet check
		// below.
		context = activity.getApplicationContext();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes an empty string, so getUid never returns null.
		uid = id == null ? "" : id;
		pad = DeviceUtil.isTabletDevice(activity);
	}

	public static void init(Activity activity) {
		instance = new DeviceInfo(activity);
	}

	public static DeviceInfo getInstance() {
		return instance;
	}

	public String getUid() {
		return uid;
	}

	/** The check id: MD5 of the uid. */
	public String getChkID() {
		return DeviceUtil.md5(uid);
	}

	public boolean IsPad() {
		return pad;
	}

	public String getOSV() {
		return Build.VERSION.RELEASE;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getScreen() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first, so a width of 480 and a height of 800 give "480x800".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public int getOrientation() {
		// One of Configuration's ORIENTATION_ values, such as 1 for portrait or 2 for landscape.
		return context.getResources().getConfiguration().orientation;
	}

	/** The app asks for no location, so there is none to give. */
	public String getGPS() {
		return "";
	}

	public String getNetworkType() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives an empty string. Every type other than Wi-Fi, Ethernet included,
		// is reported as MOBILE.
		if (info == null)
			return "";
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public String getMac() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		// A null address becomes an empty string.
		return mac == null ? "" : mac;
	}

	public String getOperator() {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	public float getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}
}
