package com.jalvatia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import adserver.AdServer;

import com.jalvatia.JalvaTia;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.monitor.ScanConfigStore;
import com.jalvatia.request.EventRequest;
import com.jalvatia.request.FixedAdRequest;
import com.jalvatia.request.FullScreenAdRequest;
import com.jalvatia.request.RequestBase;
import com.jalvatia.util.DeviceInfo;
import com.jalvatia.util.DeviceUtil;

import java.io.File;
import java.security.InvalidParameterException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
	/**
	 * Reassigned in every setUp, so the log a test searches holds only its own requests.
	 */
	static AdServer server;
	Activity activity;
	/**
	 * Order matters: the configuration-change check compares the whole list.
	 */
	final List<String> events = new ArrayList<>();
	final JalvaTia jalvaTia = JalvaTia.getInstance();

	final AdListener listener = new AdListener() {
		public void onDismissScreen() { events.add("dismiss"); }
		// Keeps the error code, giving e.g. "failed -600" or "failed 404".
		public void onFailedToReceiveAd(PBException e) { events.add("failed " + e.getErrorCode()); }
		public void onPresentScreen() { events.add("present"); }
		public void onReceiveAd() { events.add("receive"); }
	};

	/** Starts the ad server stand-in and points the JVM's proxy at it. */
	static AdServer startServer() throws Exception {
		AdServer server = new AdServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about five seconds. Each round idles the main looper so that
		// callbacks posted from background threads run. The assertion after the loop fails the
		// test if the condition never held.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Before
	public void setUp() throws Exception {
		server = startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void init(String app) throws InterruptedException {
		jalvaTia.init(activity, app, "admob-id", "1.2");
		// Waits for app info without error and at least three logged requests; the first test
		// checks three kinds: /v1/, /ses/ and /mrg/info/.
		waitFor(() -> !jalvaTia.getAppInfo().hasError() && server.requests.size() >= 3);
	}

	String request(String path) {
		// The server thread adds to this synchronized list, and iterating over such a list needs
		// the list's own lock held.
		synchronized (server.requests) {
			for (String r : server.requests) {
				if (r.contains(path)) return r;
			}
		}
		return null;
	}

	@Test
	public void initReadsConfigAndAppInfoAndSendsTheSession() throws Exception {
		final boolean[] updated = {false};
		jalvaTia.setMsgListener(() -> updated[0] = true);
		init("demo");
		waitFor(() -> jalvaTia.getImpressInterval() == 60 && updated[0]);
		assertEquals(20, jalvaTia.getImpressDuration());
		assertEquals(1, jalvaTia.getScan());
		assertTrue(ScanConfigStore.getInstance(activity).getBoolean("switch", false));
		assertEquals(2, jalvaTia.getAppInfo().getNewcon());
		// The URI is absolute because the request went through the proxy; the trailing space is
		// the empty body.
		assertEquals("GET http://switching.ads.example/v1/?appid=demo&ver=1.2 ", request("/v1/"));
		assertNotNull(request("adserver.example/ses/?"));

		Map<String, String> params = AdServer.query(request("/mrg/info/").split("[? ]")[2]);
		DeviceInfo device = DeviceInfo.getInstance();
		assertEquals("demo", params.get("app"));
		assertEquals("1.2", params.get("appv"));
		assertEquals("3", params.get("v"));
		assertEquals(device.getChkID(), params.get("ckid"));
		// at is checked by recomputing it from the same app, ckid and the rnd the request sent.
		assertEquals(DeviceUtil.getVerificationCode("demo", device.getChkID(), params.get("rnd")), params.get("at"));
	}

	@Test
	public void fullScreenAdShowsItsPageAndTheCloseButtonClosesIt() throws Exception {
		init("demo");
		FullScreenAdView view = jalvaTia.showFullAd(2, activity, listener);
		assertNotNull(view.getParent());
		waitFor(() -> events.contains("present"));
		assertTrue(request("/mrg/full/").contains("osr=2"));
		String html = shadowOf(view.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Dunfight 2"));
		// The close button stays hidden until the page finishes. The shadow WebView never finishes
		// a page itself, so the test calls onPageFinished by hand.
		assertEquals(View.INVISIBLE, view.closeButton.getVisibility());

		shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, "http://ads.example/mrg/");
		assertEquals(View.VISIBLE, view.closeButton.getVisibility());
		assertTrue(events.contains("receive"));

		WebView before = view.webView;
		// A configuration change builds a new WebView, reloads the same HTML and destroys the old
		// one. The second onPageFinished must not repeat present or receive, so events holds
		// exactly two entries.
		view.onConfigurationChanged(activity.getResources().getConfiguration());
		assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("Dunfight 2"));
		shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, "http://ads.example/mrg/");
		assertEquals(Arrays.asList("present", "receive"), events);
		assertTrue(shadowOf(before).wasDestroyCalled());

		view.closeButton.performClick();
		assertNull(view.getParent());
		assertTrue(events.contains("dismiss"));
		// A page arriving after the view was closed; the test only requires that it does not
		// throw.
		new FullScreenRequestCallback(view).onReturn("<html>late</html>");
	}

	@Test
	public void fullScreenAdErrorsReachTheListener() throws Exception {
		init("off");
		// With "off", showFullAd returns null and reports -600 at once, without any wait.
		assertNull(jalvaTia.showFullAd(2, activity, listener));
		assertEquals("failed -600", events.get(0));

		init("empty");
		jalvaTia.showFullAd(2, activity, listener);
		// With "empty", -500 comes back asynchronously, hence waitFor.
		waitFor(() -> events.contains("failed -500"));

		ContextWrapper noArt = new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "no.such.package";
			}
		};
		// Under a package name that names no installed package, loadAd reports -800 right away.
		FullScreenAdView view = new FullScreenAdView(noArt);
		view.setAdListener(listener);
		view.loadAd(new FullScreenAdRequest(2));
		assertTrue(events.contains("failed -800"));
	}

	@Test
	public void recommendedAdShowsTheList() throws Exception {
		init("demo");
		RecommendedView view = jalvaTia.showRecommendedAd(activity, listener);
		waitFor(() -> events.contains("present"));
		assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("Sky Racer"));
		assertNotNull(view.getParent());
	}

	@Test
	public void buttonShowsThePopupAndClearsTheBadge() throws Exception {
		RecommendedButton button = new RecommendedButton(activity);
		button.setAdListener(listener);
		init("demo");
		// The button exists before init and takes its badge, 2, from the app info's newcon once
		// that arrives.
		waitFor(() -> button.badgeCount == 2);

		button.performClick();
		// The click disables the button until the popup presents, and clears both the badge and
		// the app info's count.
		assertFalse(button.isEnabled());
		assertEquals(0, button.badgeCount);
		assertEquals(0, jalvaTia.getAppInfo().getNewcon());
		// recommendedView is a private field, read by reflection.
		RecommendedView popup = ReflectionHelpers.getField(button, "recommendedView");
		assertNotNull(popup.getParent());
		waitFor(() -> events.contains("present"));
		assertTrue(button.isEnabled());
		assertTrue(shadowOf(popup.webView).getLastLoadDataWithBaseURL().data.contains("Sky Racer"));
	}

	FixedAdView banner(String app) throws Exception {
		init(app);
		FixedAdView view = new FixedAdView(activity);
		activity.setContentView(view);
		view.setAdListener(listener);
		view.loadAd(new FixedAdRequest(activity, RequestBase.BANNER));
		return view;
	}

	int requests(String path) {
		synchronized (server.requests) {
			return (int) server.requests.stream().filter(r -> r.contains(path)).count();
		}
	}

	@Test
	public void bannerShowsAtTheAnswersSizeAndRefreshesUntilDestroyed() throws Exception {
		FixedAdView view = banner("demo");
		waitFor(() -> events.contains("present"));
		assertTrue(request("/imp/").contains("size=320x50"));
		WebView web = (WebView) view.getChildAt(0);
		assertEquals("<html><body>Banner 320x50</body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(320, web.getLayoutParams().width);
		assertEquals(50, web.getLayoutParams().height);
		assertTrue(view.isShowing());

		// Fifteen seconds of main-looper time fire a refresh, the second /imp/ request. After
		// destroy, ninety more seconds plus a real 200 ms wait would let a stray request arrive,
		// yet the count stays 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(() -> requests("/imp/") == 2);
		view.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		Thread.sleep(200);
		assertEquals(2, requests("/imp/"));
		assertFalse(view.isShowing());
	}

	@Test
	public void bannerNamingOtherSdksShowsAdMob() throws Exception {
		FixedAdView view = banner("admob");
		waitFor(() -> events.contains("failed -500"));
		// An answer naming another SDK makes the view report -500 and fall back to the AdMob view.
		assertTrue(view.getChildAt(0) instanceof com.google.ads.AdView);
		assertTrue(events.contains("present"));
	}

	@Test(expected = InvalidParameterException.class)
	public void bannerRequestRefusesAnUnknownType() {
		// Type 2 is not accepted; the constructor throws.
		new FixedAdRequest(activity, 2);
	}

	EventAdView event(String app) throws Exception {
		init(app);
		EventAdView view = new EventAdView(activity);
		activity.setContentView(view);
		view.setAdListener(listener);
		view.loadAd(new EventRequest(activity, "level_up"));
		return view;
	}

	@Test
	public void eventAdPostsTheEventShowsAndHidesAfterItsInterval() throws Exception {
		EventAdView view = event("demo");
		waitFor(() -> events.contains("present"));
		assertTrue(request("/evt/").startsWith("POST "));
		assertTrue(request("/evt/").contains("\"n\":\"level_up\""));
		assertEquals("<html><body>Event level_up</body></html>", shadowOf(view.webView).getLastLoadDataWithBaseURL().data);
		assertEquals(300, view.webView.getLayoutParams().width);
		assertTrue(view.isShowing());
		WebView web = view.webView;
		// After five seconds of looper time the view hides itself, reports dismiss, removes its
		// WebView and destroys it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(view.isShowing());
		assertTrue(events.contains("dismiss"));
		assertEquals(0, view.getChildCount());
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void backHidesTheEventAdAndAFailedRequestIsReported() throws Exception {
		EventAdView view = event("demo");
		waitFor(() -> view.isShowing());
		WebView first = view.webView;
		// Loading again while shown replaces the WebView: the old one is destroyed and one child
		// remains.
		view.loadAd(new EventRequest(activity, "level_up"));
		waitFor(() -> view.webView != first && view.webView != null);
		assertEquals(1, view.getChildCount());
		assertTrue(shadowOf(first).wasDestroyCalled());
		// The back key is consumed (true) and hides the view.
		assertTrue(view.keyListener.onKey(view.webView, KeyEvent.KEYCODE_BACK, null));
		assertFalse(view.isShowing());

		event("off");
		waitFor(() -> events.contains("failed 404"));
	}

	@Test
	public void clickedLinksOpenAndAnApkLinkIsDownloadedAndInstalled() throws Exception {
		init("demo");
		FullScreenAdView view = jalvaTia.showFullAd(2, activity, listener);
		waitFor(() -> events.contains("present"));
		WebViewClient client = shadowOf(view.webView).getWebViewClient();
		// An ordinary link is consumed and opened as an activity for that URL.
		assertTrue(client.shouldOverrideUrlLoading(view.webView, "http://ads.example/game.html"));
		Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("http://ads.example/game.html", page.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(view.webView, "http://adserver.example/dl/dunfight2.apk"));
		waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(AdServer.APK.length, new File(installer.getData().getPath()).length());
	}
}
