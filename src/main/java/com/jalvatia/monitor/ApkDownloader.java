/*
 * Downloads an APK over HTTP into a given file, resuming after the bytes the file already holds,
 * and reports progress through a Handler, a shared status notification and a DownloadDatabase row
 * keyed by the file's absolute path. The constructor takes the existing file length as the resume
 * offset. Either download method then sends a Range request, sets totalSize from the response
 * headers, and streams the body into the file. Each chunk goes to addDownloadedBytes, which posts
 * a progress message on each new multiple of five percent. The notification fields are static, so
 * every instance shares one notification, and initCustomNotification must run before any method
 * that touches it.
 */
package com.jalvatia.monitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jalvatia.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.channels.FileLock;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class ApkDownloader {
	/**
	 * Bytes already in the file when the download begins. It is the Range offset and is reset to 0
	 * when the server sends the whole file instead of a part.
	 */
	private long rangeBytes = 0;
	private String url = null;
	public Context mContext = null;
	private Handler handler = null;

	public File mFile = null;
	private FileLock fileLock = null;

	/**
	 * Last percentage handled by addDownloadedBytes, so each percentage is acted on at most once.
	 */
	private int lastPercent = 0;
	/**
	 * Running count of bytes in the file, starting from rangeBytes, which addDownloadedBytes
	 * divides by totalSize.
	 */
	private long bytesDone = 0;

	/**
	 * Full file length, taken from Content-Length and then replaced by the total after '/' in
	 * Content-Range when that header is present.
	 */
	private long totalSize = 0;

	/** Buffer size used to read and write the downloaded file */
	private static final int bufferSize = Build.VERSION.SDK_INT >= 14? 16 << 10
                                                    : 8 << 10;
	
	
	/**
	 * Codes placed in Message.what for the caller's Handler.
	 */
	public static final int MSG_START_DOWNLOAD  = 0;
	public static final int MSG_TIME_OUT        = 1;
	public static final int MSG_REPORT_PROGRESS = 2;
	public static final int MSG_UPDATE_STATUS   = 3;

	/**
	 * Status values written to the database through updateDownloadStatus.
	 */
	public static final int DOWNLOAD_STATUS_IDLE        = 0;
	public static final int DOWNLOAD_STATUS_DOWNLOADING = 1;
	public static final int DOWNLOAD_STATUS_EXCEPTION   = 2;
	public static final int DOWNLOAD_STATUS_FINISHED    = 3;

	/**
	 * Static, so all downloader instances share one notification and its view ids.
	 */
	private static NotificationManager notificationManager = null;
	private static Notification notification = null;

	private static int progressBarId = 0;
	private static int contentTextId = 0;
	private static int notificationId = 0;

	public ApkDownloader(final Context context, final String url, final File file, final Handler handler) {
		this.mContext = context;

		this.mFile = file;
		this.url = url;

		FileInputStream in = null;
		try {
			in = new FileInputStream(mFile);
			if (in != null) {
				// available() is used as the current file length. If the file is missing,
				// FileNotFoundException is caught and rangeBytes stays 0, so the download starts
				// from the first byte.
				rangeBytes = in.available();
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.i("ArchiveMonitorDownloader", "range:" + rangeBytes);
		// Progress starts at the resume offset, so percentages count the bytes already on disk.
		bytesDone = rangeBytes;
		this.handler = handler;
	}

	/** update downloading notification progress */
	private void updateProgressNotification() {
		// Uses rangeBytes, the bytes present at the start; for example 500,000 of 2,000,000 draws
		// 25. It dereferences the static notification, which needs initCustomNotification first.
		notification.contentView.setProgressBar(progressBarId, 100, (int) (rangeBytes / (double) totalSize * 100), false);
		notificationManager.notify(notificationId, notification);
	}

	/** send a download state message to the handler while the network is connected
	 * @param msgType */
	private void sendHandlerMessage(int msgType) {
		// The message is dropped when AppUtils.isNetworkConnected returns false.
		if ((AppUtils.isNetworkConnected(mContext))) {
			Message msg = Message.obtain(handler, msgType);
			msg.obj = mContext;
			handler.sendMessage(msg);
		}
	}

	private void parseContentLength(HttpResponse response) {
		String result = null;
		// Falls back to the lower-case spelling. An empty value leaves totalSize unchanged, while
		// a non-numeric one throws NumberFormatException, which downloadAPKFile does not catch.
		Header contentLengthHeader = response.getLastHeader("Content-Length");
		if (contentLengthHeader == null)
			contentLengthHeader = response.getLastHeader("Content-length");
		if (null != contentLengthHeader) {
			result = contentLengthHeader.getValue();
			if (!TextUtils.isEmpty(result)) {
				totalSize = Long.parseLong(result);
				Logger.i("ArchiveMonitorDownloader", "length mTotalExpectedSize : " + totalSize);
			}
		}
	}

	private void setRequestHeaders(HttpGet httpGet, long range) {
		httpGet.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		httpGet.setHeader("User-Agent", "UNTRUSTED/1.0");
		httpGet.setHeader("Content-Type", "text/html; charset=utf-8");

		// With range 0 no Range header is sent, so the server is asked for the whole body.
		if (range != 0) {
			httpGet.setHeader("Range", "bytes=" + range + "-");
		}
	}

	private void setInstallIntent() {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping the notification
		// opens an APK-install view of mFile.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, installIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = contentIntent;
	}

	private void addDownloadedBytes(int len) {
		bytesDone += len;

		// Example: totalSize 2,000,000 and bytesDone 100,000 give 100 * 0.05 = 5.
		final int percent = (int) (100 * (bytesDone / (double) totalSize));

		// Reports happen only when the percentage changes and is a multiple of 5 or equals 100. If
		// one chunk moves it from 4 to 6, no message is sent for 5.
		if (percent != lastPercent) {
			lastPercent = percent;
			if (percent == 100) {// download success
				setInstallIntent();
				sendProgressMessage(percent);
			} else if (percent % 5 == 0) {
				sendProgressMessage(percent);
			}
		}
	}

	private void parseContentRange(HttpResponse response) {
		// parse Content-Range to get total size
		Header contentRangeHeader = response.getLastHeader("Content-Range");

		if (null != contentRangeHeader) {
			String result = contentRangeHeader.getValue();
			// For "bytes 500-999/1000" the text after the last '/' gives totalSize 1000. A
			// non-numeric total makes parseLong throw.
			int firstPos = result.lastIndexOf('/');

			if (firstPos > -1) {
				totalSize = Long.parseLong(result.substring(firstPos + 1), 10);
				Logger.i("ArchiveMonitorDownloader", "range mTotalExpectedSize : "
						+ totalSize);
			}
		}
	}

	/**
	 * send downloading progress message
	 * 
	 * @param percent
	 */
	private void sendProgressMessage(int percent) {
		handler.sendMessage(Message
				.obtain(handler, MSG_REPORT_PROGRESS, percent, 0));
	}

	/**
	 * update downloading status to database
	 * 
	 * @param downloadStatus
	 */
	private void updateDownloadStatus(int downloadStatus) {
		DownloadDatabase db = DownloadDatabase.getInstance(mContext);
		// rangeBytes is cast to int before it is stored.
		ContentValues contentvalues = AppUtils.getContentValues(mContext, null, null, null, (int) rangeBytes, downloadStatus);
		// Selects the row whose filename column equals the absolute path, quoted inside the where
		// clause.
		db.update("config", contentvalues, "filename=\"" + mFile.getAbsolutePath() + "\"", null);
	}

	public boolean downloadAPKFile(final String url, final long range) {
		HttpResponse response = null;
		boolean isDownloaded = false;

		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;

		DefaultHttpClient client = new DefaultHttpClient();
		// Both the socket read timeout and the connect timeout are 30 seconds.
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
		client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
		int len = 0;
		HttpGet httpGet = new HttpGet(url);
		setRequestHeaders(httpGet, range);
		// Sent before the request runs, and only while the network is connected.
		sendHandlerMessage(MSG_START_DOWNLOAD);
		try {
			response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.i("ArchiveMonitorDownloader", "statusCode:" + statusCode);

			// A 416 with a nonzero range returns true at once. Otherwise any status other than 200
			// or 206 returns false. The finally block still runs after either return.
			if ((statusCode != 416) || (range == 0)) {
				if ((statusCode != 200) && (statusCode != 206)) {// only 200 (whole resource) and 206 (partial content) are downloaded
					return false;
				}
			} else {
				Logger.i("ArchiveMonitorDownloader", "statusCode : " + statusCode
						+ " with range.");
				return true;
			}
			final HttpEntity entity = response.getEntity();
			if (entity == null) {
				Logger.i("ArchiveMonitorDownloader", "response entity is null, stop download");
				return false;
			}
			// A 200 carries the full file, so both counters restart at 0 and the stream below
			// truncates rather than appends.
			if (statusCode == 200) // the whole file comes, so it is written from its start
				rangeBytes = bytesDone = 0;

			parseContentLength(response);
			// Content-Range is parsed after Content-Length so its full total wins. For a 206,
			// Content-Length is only the size of the remaining part.
			parseContentRange(response);
			// insert/update status to db
			updateDownloadStatus(DOWNLOAD_STATUS_DOWNLOADING);

			// Appends to the existing bytes only for a 206 partial response.
			FileOutputStream os = new FileOutputStream(mFile, statusCode == 206);
			// tryLock returns null when the lock is held elsewhere. The stream is then closed and
			// nothing is read, so len stays 0 and the method returns false.
			fileLock = os.getChannel().tryLock();

			if (fileLock == null) {
				os.close();
				Logger.i("ArchiveMonitorDownloader", "---FileLock---");
			} else {
				// / Show download progress
				updateProgressNotification();

				bos = new BufferedOutputStream(os, bufferSize);
				bis = new BufferedInputStream(entity.getContent());
				byte[] buffer = new byte[bufferSize];
				if ((bis != null) && (buffer != null) && (bos != null)) {
					Logger.i("ArchiveMonitorDownloader", "receiving data...start");
					while ((len = bis.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
						// Flushing each chunk keeps the file on disk in step with bytesDone.
						bos.flush();
						addDownloadedBytes(len);
					}
					Logger.i("ArchiveMonitorDownloader", "receiving data...end");
				}
			}
			// isDownloaded below is true only when the read loop reached end of stream.
			entity.consumeContent();// release resource
			// downloaded only if the whole stream was read
			isDownloaded = (len == -1);
		} catch (ConnectTimeoutException cte) {
			cte.printStackTrace();
			// A connect timeout posts MSG_TIME_OUT, subject to the network check, and then a
			// status update for the list.
			sendHandlerMessage(MSG_TIME_OUT);
			Logger.i("ArchiveMonitorDownloader","ConnectTimeoutException --- updateDownloadList");
			sendUpdateStatusMessage(handler, mFile.getAbsolutePath());
			isDownloaded = false;
		} catch (SocketException se) {
			se.printStackTrace();
			isDownloaded = false;
		} catch (IOException e) {
			e.printStackTrace();
			isDownloaded = false;
		} catch (Error e) {
			e.printStackTrace();
			isDownloaded = false;
		} finally {
			// This block runs on every exit, early returns included. It shuts the client down,
			// posts an update message, writes DOWNLOAD_STATUS_EXCEPTION, releases the lock and
			// closes both streams.
			if (client != null) {
				client.clearRequestInterceptors();
				client.getConnectionManager().shutdown();
			}
			Logger.i("ArchiveMonitorDownloader", "finally --- updateDownloadList");
			sendUpdateStatusMessage(handler, mFile.getAbsolutePath());
			// The status is written here even after a full read; notifyInstallAfterDownloadSuccess
			// deletes the row afterwards.
			updateDownloadStatus(DOWNLOAD_STATUS_EXCEPTION);
			try {
				if (fileLock != null)
					fileLock.release();
				if (null != bos)
					bos.close();
				if (null != bis)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isDownloaded;
	}
	

	/**
	 * Performs the same download with HttpURLConnection, writing through a RandomAccessFile
	 * positioned at range instead of an appending stream. It catches every Exception.
	 */
	public boolean downloadAPKFileByURLConnection(final String strURL, long range){
		boolean isDownloaded = false;
		HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile raf = null;
	    try {
			sendHandlerMessage(MSG_START_DOWNLOAD);
	        conn = (HttpURLConnection) new URL(strURL).openConnection();
	        conn.setConnectTimeout(5000);
	        conn.setRequestMethod("GET");
			//设置服务器支持的MIME类型
			conn.setRequestProperty(
					"Accept",
					"application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap,"
					+ " application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, " +
					"application/msword, */*" );		
			//设置语言
			conn.setRequestProperty("Accept-Language", "zh-CN");			
			//设置请求来自哪个页面
			conn.setRequestProperty("Referer", strURL);
			//设置编码
			conn.setRequestProperty("Charset", "UTF-8");
			// Unlike setRequestHeaders, the Range header is always sent, as "bytes=0-" for a fresh
			// download.
			conn.setRequestProperty("Range", "bytes=" + range + "-");
			//设置http请求的user agent
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; JalvaTia 2.1.1)");
			conn.setRequestProperty("Connection", "Keep-Alive");
	        // getContentLength returns an int and yields -1 when the length is unknown.
	        // Content-Range below may replace it.
	        totalSize = conn.getContentLength();

            is = conn.getInputStream();
            // Anything but a 206 means the server ignored the range, so the write position and
            // both counters go back to 0.
            if (conn.getResponseCode() != 206) // the whole file comes, so it is written from its start
                range = rangeBytes = bytesDone = 0;
            
            String result = conn.getHeaderField("Content-Range");
			if (!TextUtils.isEmpty(result)) {
				int firstPos = result.lastIndexOf('/');
				if (firstPos > -1) {
					totalSize = Long.parseLong(result.substring(firstPos + 1), 10);
					Logger.i("ArchiveMonitorDownloader", "range mTotalExpectedSize : "+ totalSize);
				}
			}
            updateDownloadStatus(DOWNLOAD_STATUS_DOWNLOADING);
            byte b[] = new byte[bufferSize];
            // Mode "rwd" writes file content synchronously to storage. seek(range) places resumed
            // bytes after the ones already present.
            raf = new RandomAccessFile(mFile, "rwd");
            raf.seek(range);
            int nread = 0;
            while((nread = is.read(b, 0, bufferSize))!=-1){
                raf.write(b, 0, nread);
                addDownloadedBytes(nread);
            }
            raf.close();
            is.close();
            // Reached only when the loop ends at end of stream without an exception.
            isDownloaded = true;
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
        	Logger.i("ArchiveMonitorDownloader", "finally --- updateDownloadList");
			sendUpdateStatusMessage(handler, mFile.getAbsolutePath());
			// As in downloadAPKFile, the finally block posts an update and writes
			// DOWNLOAD_STATUS_EXCEPTION on every exit.
			updateDownloadStatus(DOWNLOAD_STATUS_EXCEPTION);
			try {
				if (null != raf)
					raf.close();
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
        }
        return isDownloaded;
	}
	public long getRanges() {
		return rangeBytes;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * initialize downloading custom notification
	 */
	public void initCustomNotification() {
		// Fills the static notification fields; it must run before the download or any
		// updateNotification call.
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(android.R.drawable.stat_sys_download, "下载提示", System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		final String packageName = mContext.getPackageName();
		// Layout and view ids are looked up by name at runtime. getIdentifier returns 0 when a
		// name is not found.
		final int layoutId = mContext.getResources().getIdentifier("notification", "layout", packageName);
		RemoteViews remoteView = new RemoteViews(
				mContext.getPackageName(), layoutId);

		final int titleId = mContext.getResources().getIdentifier("content_title", "id", packageName);
		remoteView.setTextViewText(titleId, "下载文件 " + mFile.getName());

		contentTextId = mContext.getResources().getIdentifier("content_text", "id", packageName);
		remoteView.setTextViewText(contentTextId, "下载中...");

		progressBarId = mContext.getResources().getIdentifier(
				"custom_progressbar", "id", packageName);
		remoteView.setProgressBar(progressBarId, 100, 0, false);

		// An empty intent, so tapping does nothing until setInstallIntent replaces it at 100
		// percent.
		Intent nullIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				nullIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = contentIntent;
		notification.contentView = remoteView;

		// The id is derived from the file path's hashCode, so repeat downloads of one file reuse
		// one notification.
		notificationId = mFile.getAbsolutePath().hashCode();
	}

	/**
	 * Deletes the file's database row, tells the list to refresh, opens the install screen and
	 * sends download feedback, in that order.
	 */
	public void notifyInstallAfterDownloadSuccess() {
		DownloadDatabase db = DownloadDatabase.getInstance(mContext);
		// remove from database
		db.delete("config", "filename=\"" + mFile.getAbsolutePath() + "\"", null);

		// notify db status update
		sendUpdateStatusMessage(handler, mFile.getAbsolutePath());

		AppUtils.showInstallActivity(mContext, mFile.getAbsolutePath(), true);

		// send download feedback
		FeedbackSender sender = new FeedbackSender();
		sender.sendDownloadFeedback(mContext, mFile);
	}

	/**
	 * notify the list to update ui
	 * 
	 * @param handler
	 * @param path
	 */
	public void sendUpdateStatusMessage(final Handler handler, final String path) {
		if (handler != null) {
			Message m = Message.obtain(handler, MSG_UPDATE_STATUS);
			m.obj = path;
			handler.sendMessage(m);
		}
	}

	/**
	 * Static and driven only by the shared fields, so it needs initCustomNotification to have run.
	 * At 100 it swaps in the done icon and completion text; otherwise it shows the percentage.
	 */
	public static void updateNotification(int progress) {
		if (progress == 100) {
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.contentView.setTextViewText(contentTextId, "下载完成");
		} else {
			Logger.i("ArchiveMonitorDownloader", "progress:" + progress);
			notification.contentView.setTextViewText(contentTextId, "下载中... "+ progress + "%");
		}
		notification.contentView.setProgressBar(progressBarId, 100, progress, false);
		notificationManager.notify(notificationId, notification);
	}
}
