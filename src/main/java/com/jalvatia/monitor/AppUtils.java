package com.jalvatia.monitor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvatia.util.DeviceUtil;

import java.io.File;

public class AppUtils {
	/** The app id that the monitor reports under. */
	static String appId = null;

	/**
	 * activity is not used. Until this runs, appId is null in FeedbackSender's URL.
	 */
	public static void initMonitorConfigs(Activity activity, String appId) {
		AppUtils.appId = appId;
	}

	public static boolean isNetworkConnected(Context context) {
		return DeviceUtil.isNetworkConnected(context);
	}

	/** A download's row; the names left null are not written. */
	public static ContentValues getContentValues(Context context, String fileName, String url, String title,
			int range, int status) {
		ContentValues values = new ContentValues();
		if (fileName != null)
			values.put("filename", fileName);
		if (url != null)
			values.put("url", url);
		if (title != null)
			values.put("title", title);
		values.put("range_bytes", range);
		values.put("status", status);
		return values;
	}

	/** Opens Android's package installer for the file. */
	public static void showInstallActivity(Context context, String path, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type is what makes the package installer take the file.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Needed when context is not an activity, e.g. an application context.
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Downloads an APK into the app's external files, on from what is already there, with the
	 * progress in a notification; once done, the installer opens.
	 */
	public static void downloadApk(Context context, final String url) {
		// The application context lets the download outlive the view or activity that started it.
		context = context.getApplicationContext();
		// The name is the URL's last path segment, e.g. .../game.apk gives game.apk. The same name
		// continues the same file.
		File file = new File(context.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
		// range_bytes is the bytes already on disk, 0 for a new file, and the status starts idle.
		// replace keeps one row per file.
		DownloadDatabase.getInstance(context).replace("config", getContentValues(context, file.getAbsolutePath(), url,
				file.getName(), (int) file.length(), ApkDownloader.DOWNLOAD_STATUS_IDLE));
		// Progress messages arrive on the main looper, where the notification is updated from
		// arg1.
		final ApkDownloader downloader = new ApkDownloader(context, url, file, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == ApkDownloader.MSG_REPORT_PROGRESS)
					ApkDownloader.updateNotification(msg.arg1);
			}
		});
		downloader.initCustomNotification();
		// The transfer runs on its own thread; the installer opens only if it reports success.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (downloader.downloadAPKFileByURLConnection(url, downloader.getRanges()))
					downloader.notifyInstallAfterDownloadSuccess();
			}
		}).start();
	}
}
