/*
 * Wraps android.util.Log behind a static switch that starts off, so d and i print nothing until
 * enableLogging(true) is called.
 */
package com.jalvatia.util;

import android.util.Log;

public class Logger {
	private static boolean enabled = false;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	public static void d(String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (enabled)
			Log.i(tag, msg);
	}
}
