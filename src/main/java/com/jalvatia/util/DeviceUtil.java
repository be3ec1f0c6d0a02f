/*
 * Static device helpers for receiver logging, connectivity, MD5 codes and screen size.
 * getVerificationCode and DeviceInfo.getChkID both go through md5, which gives 32 lower-case hex
 * characters.
 */
package com.jalvatia.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.security.MessageDigest;

public class DeviceUtil {

	/** Logs the broadcast receivers the app declares. */
	public static void checkReceivers(Context context) {
		try {
			// Without GET_RECEIVERS, the receivers field of the PackageInfo stays null.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
			if (info.receivers == null) {
				Logger.d("DeviceUtil", "no receivers declared");
				return;
			}
			for (ActivityInfo receiver : info.receivers) {
				Logger.d("DeviceUtil", "receiver: " + receiver.name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.d("DeviceUtil", "package not found: " + e.getMessage());
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Both checks are needed: no active network gives null, and an active one can still be
		// connecting.
		return info != null && info.isConnected();
	}

	/** The check code of a request: MD5 of app id, ckid and rnd, as lower-case hex. */
	public static String getVerificationCode(String appId, String ckid, String rnd) {
		// The parts are joined with no separator, so app id "ab" with ckid "c" gives the same code
		// as "a" with "bc" for the same rnd.
		return md5(appId + ckid + rnd);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// b & 0xff keeps negative bytes unsigned; for example -16 prints as "f0".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Java requires both MD5 and UTF-8, so this only wraps the checked exceptions.
			throw new RuntimeException(e);
		}
	}

	/** A large or extra-large screen. */
	public static boolean isTabletDevice(Context context) {
		// The mask keeps only the size bits: small is 1, normal 2, large 3 and xlarge 4, so large
		// and up count as a tablet.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isHoneycombTablet(Context context) {
		// API level 11 is Honeycomb; both the version and the screen size must match.
		return Build.VERSION.SDK_INT >= 11 && isTabletDevice(context);
	}
}
