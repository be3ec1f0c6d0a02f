/*
 * Tests of the ad SDK's rules: parsing the app-info and ad answers and what they fall back to on
 * bad input, building GET query strings with and without the common parameters, choosing the ad
 * size from density and width, and turning an ad that loads after the full-ad timeout into a
 * failure.
 */
package com.jalvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.request.FullScreenAdRequest;
import com.jalvatia.request.RequestBase;
import com.jalvatia.request.SessionRequest;
import com.jalvatia.response.AdResponse;
import com.jalvatia.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

	@Test
	public void appInfoParsesTheInfoAnswerAndIsOffWithoutOne() {
		// A complete answer: each field comes back through its getter as sent.
		AppInfo info = new AppInfo("{\"switch\":1,\"full\":1,\"fulltpl\":0.5,\"sizetpl\":0.7,\"newcon\":3}");
		assertFalse(info.hasError());
		assertEquals(1, info.getSwitchStatus());
		assertEquals(1, info.getFull());
		assertEquals(0.5, info.getFulltpl(), 0);
		assertEquals(0.7, info.getSizetpl(), 0);
		assertEquals(3, info.getNewcon());

		// No answer and an answer that is not JSON both mark an error and give 0 for switch and
		// full.
		for (AppInfo none : new AppInfo[] {new AppInfo(), new AppInfo("not json")}) {
			assertTrue(none.hasError());
			assertEquals(0, none.getSwitchStatus());
			assertEquals(0, none.getFull());
		}
	}

	@Test
	public void adResponseParsesTheAnswerAndFailsWithoutJson() {
		AdResponse ad = new AdResponse();
		ad.parse("{\"result\":\"OK\",\"error\":0,\"other-sdks\":1,\"fullscr\":1,\"size\":\"300x250\","
				+ "\"domain\":\"http://ads.example/\",\"ctrl\":{\"req-interval\":30},\"datas\":[{\"body\":\"<b>ad</b>\"}]}");
		assertTrue(ad.isResultOK());
		assertEquals(0, ad.getError());
		assertEquals(1, ad.getOtherSDKs());
		assertEquals(1, ad.isFullscr());
		assertEquals("300x250", ad.getSize());
		assertEquals("http://ads.example/", ad.getDomain());
		assertEquals(30, ad.getCtrl().getReqInterval());
		assertEquals("<b>ad</b>", ad.getDatas()[0].getBody());

		AdResponse bad = new AdResponse();
		// Input that is not JSON gives error -500, a result that is not OK and no ctrl.
		bad.parse("<html>");
		assertFalse(bad.isResultOK());
		assertEquals(-500, bad.getError());
		assertNull(bad.getCtrl());
	}

	@Test
	public void requestUrlEncodesItsParamsAndAddsTheCommonOnes() {
		// DeviceInfo is initialised before any request builds its URL.
		DeviceInfo.init(Robolectric.buildActivity(Activity.class).setup().get());
		RequestBase own = new RequestBase() {
			public HttpEntity getEntity() { return null; }
			public String getUrl() { return "http://ads.example/"; }
			public boolean needCommonParams() { return false; }
			public Bundle getParams() {
				Bundle b = new Bundle();
				b.putString("n", "a b&c");
				return b;
			}
		};
		// With only its own params, a space becomes + and & becomes %26 behind a leading ?; null
		// params and no common ones give an empty string.
		assertEquals("?n=a+b%26c", own.getGetMethodUrl());
		assertEquals("", new RequestBase() {
			public HttpEntity getEntity() { return null; }
			public String getUrl() { return ""; }
			public boolean needCommonParams() { return false; }
			public Bundle getParams() { return null; }
		}.getGetMethodUrl());

		// With the common params, a session request carries sdk=2.1.1 and a ckid, and a
		// full-screen request built with 3 carries osr=3.
		String session = new SessionRequest().getGetMethodUrl();
		assertTrue(session, session.startsWith("?") && session.contains("sdk=2.1.1") && session.contains("ckid="));
		assertTrue(new FullScreenAdRequest(3).getGetMethodUrl().contains("osr=3"));
	}

	@Test
	public void adSizeFollowsDensityAndTabletWidth() {
		RequestBase r = new SessionRequest();
		// getAdSize takes ad type, density and width: banners grow with density (320x50 at medium,
		// 480x75 at high, 640x100 at extra-high and 720 wide) but fall back to 320x50 at xx-high;
		// tablet banners are 728x90 except 480x60 at high density and 600 wide.
		assertEquals("320x50", r.getAdSize(RequestBase.BANNER, DisplayMetrics.DENSITY_MEDIUM, 320));
		assertEquals("480x75", r.getAdSize(RequestBase.BANNER, DisplayMetrics.DENSITY_HIGH, 480));
		assertEquals("640x100", r.getAdSize(RequestBase.BANNER, DisplayMetrics.DENSITY_XHIGH, 720));
		assertEquals("320x50", r.getAdSize(RequestBase.BANNER, DisplayMetrics.DENSITY_XXHIGH, 1080));
		assertEquals("728x90", r.getAdSize(RequestBase.TABLET_BANNER, DisplayMetrics.DENSITY_MEDIUM, 800));
		assertEquals("480x60", r.getAdSize(RequestBase.TABLET_BANNER, DisplayMetrics.DENSITY_HIGH, 600));
		assertEquals("728x90", r.getAdSize(RequestBase.TABLET_BANNER, DisplayMetrics.DENSITY_XXHIGH, 400));
	}

	@Test
	public void anAdLoadedAfterTheTimeoutFails() {
		// Records listener calls in order so the test can check that both listeners turn a late
		// load into a failure.
		final List<String> events = new ArrayList<>();
		AdListener user = new AdListener() {
			public void onDismissScreen() { }
			public void onFailedToReceiveAd(PBException e) { events.add("failed " + e.getErrorCode()); }
			public void onPresentScreen() { }
			public void onReceiveAd() { events.add("receive"); }
		};
		JalvaTia jalvaTia = JalvaTia.getInstance();
		// A start time 1000 ms further back than fullAdTimeout makes both listeners count the load
		// as late, so each reports failure -100 instead of receive; a start time of now passes the
		// receive through.
		long late = System.currentTimeMillis() - jalvaTia.fullAdTimeout - 1000;
		new FullScreenAdListener(jalvaTia, late, user, null).onReceiveAd();
		new RecommendedAdListener(jalvaTia, late, user, null).onReceiveAd();
		assertEquals(Arrays.asList("failed -100", "failed -100"), events);
		new FullScreenAdListener(jalvaTia, System.currentTimeMillis(), user, null).onReceiveAd();
		assertEquals("receive", events.get(2));
	}
}
