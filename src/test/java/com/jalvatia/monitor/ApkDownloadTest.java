package com.jalvatia.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import adserver.AdServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
	AdServer server;
	Application app;
	File file;
	String url;
	/**
	 * Collects the notification's content_text, one entry per progress message, in order. In the
	 * Range test it spans both downloads, so only the last entry is checked there.
	 */
	final List<String> notes = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; getPort() returns the one actually bound, for
		// the proxy and the url.
		server = new AdServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		app = RuntimeEnvironment.getApplication();
		file = new File(app.getExternalFilesDir(null), "game.apk");
		url = "http://127.0.0.1:" + server.getPort() + "/dl/game.apk";
		// Seeds the row that status() later finds by the file's absolute path, starting at
		// DOWNLOAD_STATUS_IDLE.
		DownloadDatabase.getInstance(app).replace("config",
				AppUtils.getContentValues(app, file.getAbsolutePath(), url, "game", 0, ApkDownloader.DOWNLOAD_STATUS_IDLE));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A downloader whose progress messages update the notification, whose text is kept each time. */
	ApkDownloader downloader() {
		// The handler runs on the main looper, so progress messages wait until a test idles that
		// looper; that is why notes are read only after idle().
		ApkDownloader downloader = new ApkDownloader(app, url, file, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == ApkDownloader.MSG_REPORT_PROGRESS) {
					ApkDownloader.updateNotification(msg.arg1);
					NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
					// Inflates the first posted notification's content view and finds content_text
					// by an id looked up by name at run time.
					TextView text = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, null)
							.findViewById(app.getResources().getIdentifier("content_text", "id", app.getPackageName()));
					notes.add(text.getText().toString());
				}
			}
		});
		// Must come before any progress message, because the handler reads entry 0 of the posted
		// notifications.
		downloader.initCustomNotification();
		return downloader;
	}

	int status() {
		try (Cursor c = DownloadDatabase.getInstance(app).getReadableDatabase()
				.rawQuery("SELECT status FROM config WHERE filename = ?", new String[] {file.getAbsolutePath()})) {
			// -1 means no row exists for the file.
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	@Test
	public void downloadFetchesTheFileShowsProgressAndOpensTheInstaller() throws Exception {
		ApkDownloader downloader = downloader();
		assertTrue(downloader.downloadAPKFile(url, downloader.getRanges()));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(AdServer.APK, Files.readAllBytes(file.toPath()));
		// notes.toString() is the failure message, so a failing match prints every collected text.
		assertTrue(notes.toString(), notes.get(0).matches("下载中... \\d+%"));
		assertEquals("下载完成", notes.get(notes.size() - 1));
		assertEquals(ApkDownloader.DOWNLOAD_STATUS_EXCEPTION, status());

		ScanConfigStore.getInstance(app).setBoolean("switch", true);
		AppUtils.appId = "demo";
		downloader.notifyInstallAfterDownloadSuccess();
		// The row is gone once the installer has been handed the file.
		assertEquals(-1, status());
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(file.getAbsolutePath(), installer.getData().getPath());
		assertTrue(server.requests.get(server.requests.size() - 1).startsWith("GET http://adserver.example/fb/?app=demo&file=game.apk "));
	}

	@Test
	public void aPartDownloadAsksForTheRestOnly() throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(AdServer.APK, 0, 10000);
		}
		ApkDownloader downloader = downloader();
		assertEquals(10000, downloader.getRanges());
		assertTrue(downloader.downloadAPKFile(url, downloader.getRanges()));
		assertArrayEquals(AdServer.APK, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aServerIgnoringTheRangeGivesTheWholeFileAgain() throws Exception {
		// This server always answers 200 with all 40,000 bytes. If the downloader appended them to
		// the 10,000-byte part, the file would come to 50,000 bytes and the comparison would fail.
		HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		whole.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, AdServer.APK.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(AdServer.APK);
			}
		});
		whole.start();
		url = "http://127.0.0.1:" + whole.getAddress().getPort() + "/game.apk";
		// Way 1 uses downloadAPKFile and way 2 downloadAPKFileByURLConnection; each starts again
		// from a fresh 10,000-byte partial file.
		for (int way = 1; way <= 2; way++) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(AdServer.APK, 0, 10000);
			}
			ApkDownloader downloader = downloader();
			assertTrue(way == 1 ? downloader.downloadAPKFile(url, downloader.getRanges())
					: downloader.downloadAPKFileByURLConnection(url, downloader.getRanges()));
			shadowOf(Looper.getMainLooper()).idle();
			assertArrayEquals(AdServer.APK, Files.readAllBytes(file.toPath()));
			assertEquals("下载完成", notes.get(notes.size() - 1));
		}
		whole.stop(0);
	}

	@Test
	public void overHttpUrlConnectionToo() throws Exception {
		ApkDownloader downloader = downloader();
		assertTrue(downloader.downloadAPKFileByURLConnection(url, downloader.getRanges()));
		assertArrayEquals(AdServer.APK, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aMissingFileIsNoDownload() {
		url = "http://127.0.0.1:" + server.getPort() + "/none.apk";
		assertFalse(downloader().downloadAPKFile(url, 0));
		assertFalse(file.exists());
	}
}
