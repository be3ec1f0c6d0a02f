/*
 * Reads and writes booleans in the private "jalvatia_scan" preferences; FeedbackSender reads its
 * "switch" key.
 */
package com.jalvatia.monitor;

import android.content.Context;
import android.content.SharedPreferences;

/** The monitor's settings, kept in shared preferences. */
public class ScanConfigStore {
	private final SharedPreferences prefs;

	private ScanConfigStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("jalvatia_scan", Context.MODE_PRIVATE);
	}

	public static ScanConfigStore getInstance(Context context) {
		return new ScanConfigStore(context);
	}

	public void setBoolean(String key, boolean value) {
		// commit writes before returning, so a new instance read right after sees the value.
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
}
