/*
 * Fetches the switch configuration with a GET and copies its values into the shared JalvaTia:
 * impression interval and duration, the scan value, and a stored "switch" flag. Each JSON section
 * is read in its own try block, so a missing section leaves the values from the others in place.
 */
package com.jalvatia;

import android.text.TextUtils;

import com.jalvatia.exception.PBException;
import com.jalvatia.monitor.ScanConfigStore;
import com.jalvatia.net.ResourceLoader;
import com.jalvatia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigLoader implements Runnable {
	final String url;
	final JalvaTia jalvaTia;

	ConfigLoader(JalvaTia jalvaTia, String url) {
		this.jalvaTia = jalvaTia;
		this.url = url;
	}

	@Override
	public void run() {
		String str = null;
		try {
			str = ResourceLoader.getInstance(jalvaTia.activity).getResource(String.class,
					url, "GET", null);
		} catch (PBException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(str)) {
			Logger.d("Jalvatia", str);
			JSONObject root = null;
			try {
				root = new JSONObject(str);

				// If "JalvaTia" is missing, root is already set, so the later sections are still
				// read; the defaults 75 and 25 apply only to keys absent inside this object.
				JSONObject json = root.getJSONObject("JalvaTia");

				jalvaTia.impressInterval = json.optInt(
						"Impress-Interval", 75);
				jalvaTia.impressDuration = json.optInt(
						"Impress-Duration", 25);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				if (root != null) {
					JSONObject json = root
							.getJSONObject("other-sdks");
					jalvaTia.scanValue = json.optInt("scan", 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				if (root != null) {
					JSONObject json = root.getJSONObject("scan");
					// This section runs after "other-sdks", so its scan value wins when both
					// exist; optInt without a default gives 0 for an absent key.
					jalvaTia.scanValue = json.optInt("scan");
					ScanConfigStore.getInstance(jalvaTia.activity).setBoolean(
							"switch", json.optInt("up") == 1);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
