package com.jalvatia.monitor;

import android.app.Activity;

public class AppUtils {
	/** The app id that the monitor reports under. */
	static String appId = null;

	public static void initMonitorConfigs(Activity activity, String appId) {
		AppUtils.appId = appId;
	}
}
