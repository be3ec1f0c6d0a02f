package com.jalvatia.monitor;

import android.content.Context;
import android.net.Uri;

import com.jalvatia.exception.PBException;
import com.jalvatia.net.ResourceLoader;
import com.jalvatia.util.Logger;

import java.io.File;

/** Reports finished downloads to the ad server while the scan switch from its config is on. */
public class FeedbackSender {

	public void sendDownloadFeedback(Context context, File file) {
		// Off unless the stored switch is true; with nothing stored it is off.
		if (!ScanConfigStore.getInstance(context).getBoolean("switch", false))
			return;
		String url = "http://adserver.example/fb/?app=" + Uri.encode(AppUtils.appId) + "&file=" + Uri.encode(file.getName());
		try {
			// Blocks the calling thread for up to 10 s to connect and 30 s per read, so don't call
			// this on the main thread.
			ResourceLoader.getInstance(context).getResource(String.class, url, "GET", null);
		} catch (PBException e) {
			// Failures are only logged; nothing retries.
			Logger.i("FeedbackSender", "feedback failed: " + e.getErrorCode());
		}
	}
}
