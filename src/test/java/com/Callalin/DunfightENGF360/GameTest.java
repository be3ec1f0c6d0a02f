/*
 * Robolectric tests of the game's Android side: launcher forwarding, the China payment dialog and
 * its carrier choice by IMSI, the pay-select dialog, video playback in BNMediaPlayer, and the
 * IAPWrapper purchase paths. Before each test setUp grants READ_PHONE_STATE and builds a fresh
 * ItarosActivity. Results are read from the latest dialog, the latest toast and the newest log
 * line under tag PBInstance. tearDown clears the stub billing adapter's paid flag so a paid test
 * does not reach the next one.
 */
package com.Callalin.DunfightENGF360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.cyledor.IAPWrapper;
import com.cyledor.StubBillingAdapter;
import com.cyledor.Wrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Rebuilt before each test by setUp through Robolectric's full create, start and resume
	 * lifecycle.
	 */
	private ItarosActivity game;

	@Before
	public void setUp() {
		// Granted before the activity is built, so reads of the subscriber ID that setImsi
		// controls are permitted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		game = Robolectric.buildActivity(ItarosActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// setPaid is called statically, so its flag outlives a test; resetting it keeps the
		// activation test's true from reaching the tests after it.
		StubBillingAdapter.setPaid(false);
	}

	/**
	 * Sets the IMSI that the shadow TelephonyManager reports; null stands for no SIM, and the
	 * first five digits pick the carrier, as imsiPicksTheCarrier shows.
	 */
	private void setImsi(String imsi) {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
	}

	/**
	 * Looks buttons up in the most recently shown dialog only, so it must be called after the
	 * dialog in question has appeared.
	 */
	private Button button(int id) {
		return (Button) ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * Returns the message of the newest entry under tag PBInstance, or an empty string when there
	 * is none, so "" means nothing was logged.
	 */
	private String analytics() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PBInstance");
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void launcherOpensTheGameWhichRegistersItself() {
		// MainActivity is expected to start ItarosActivity and finish itself; building the
		// activity from that intent then makes it the one Wrapper.getActivity returns.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ItarosActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		ItarosActivity started = Robolectric.buildActivity(ItarosActivity.class, next).setup().get();
		assertSame(started, Wrapper.getActivity());
	}

	@Test
	public void oneTapPaysBySmsThroughTheSimsCarrier() {
		// With IMSI prefix 46000, the 8-pay button's SMS purchase of CYLEDOR_REBORN is expected to
		// log preparePay CMCC REVIVAL2 4.0 2 and then end with the item buy fail toast.
		setImsi("460001234567890");
		game.showChinaPayment("CYLEDOR_REBORN", 0);
		button(R.id.btn8pay).performClick();
		// Runs the work the click posted to the main thread before the log and the toast are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("preparePay CMCC REVIVAL2 4.0 2", analytics());
		assertEquals("item buy fail", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectButtonShowsTheGridAndAMethodPaysThrough360() {
		// The select button hides the 8-pay button and shows the grid of pay types; pay type 1 is
		// expected to log ZHIFUBAO for COIN1300 at 24.0.
		game.showChinaPayment("CYLEDOR_BUYSERA2", 0);
		button(R.id.btnselectpay).performClick();
		assertFalse(button(R.id.btn8pay).isShown());
		assertTrue(button(R.id.btnpaytype1).isShown());
		button(R.id.btnpaytype1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("preparePay ZHIFUBAO COIN1300 24.0 1300", analytics());
		assertEquals("item buy fail", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingThePaymentDialogCancels() {
		// Passes 3 as the second argument; the SMS button's background must still come from
		// btn_sms_pay.
		game.showChinaPayment("CYLEDOR_REBORN", 3);
		Button sms = button(R.id.btn8pay);
		assertEquals(R.drawable.btn_sms_pay, shadowOf(sms.getBackground()).getCreatedFromResId());
		// The close button is reached by its position, child 10 of PayLayout, so a layout change
		// that shifts that index breaks this test.
		Button close = (Button) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.PayLayout))
				.getChildAt(10);
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing sets Global.chinaPayType to -1 and shows item buy cancel, and nothing is logged
		// under PBInstance.
		assertEquals(-1, Global.chinaPayType);
		assertEquals("item buy cancel", ShadowToast.getTextOfLatestToast());
		assertEquals("", analytics());
	}

	@Test
	public void selectDialogHandsTheAmountToTheEngine() {
		// gCera 1234 must show on btnmycera; lastSelectedPay starts at -1 so the btnno case can
		// prove nothing was handed on.
		Global.gCera = 1234;
		NativeClass.lastSelectedPay = -1;
		game.showPaySelect();
		assertEquals("1234", button(R.id.btnmycera).getText().toString());
		button(R.id.btnno).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(-1, NativeClass.lastSelectedPay);

		// A second dialog closed through btnsera3 is expected to hand 2 to NativeClass.
		game.showPaySelect();
		button(R.id.btnsera3).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, NativeClass.lastSelectedPay);
	}

	/**
	 * Plays through the game, builds the BNMediaPlayer activity from the intent it fired, and
	 * calls surfaceCreated on each callback of the fake surface holder so the player sees its
	 * surface as created.
	 */
	private BNMediaPlayer play(String path) {
		game.playVideo(path);
		Intent intent = shadowOf(game).getNextStartedActivity();
		BNMediaPlayer player = Robolectric.buildActivity(BNMediaPlayer.class, intent).setup().get();
		SurfaceView view = (SurfaceView) player.findViewById(R.id.bnmediaview);
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		return player;
	}

	@Test
	public void videoPlaysOncePreparedAndSizedAndATapEndsIt() throws Exception {
		// A three-byte temporary file gives the player a path that exists; the media info provider
		// gives every source a 1000 ms duration and no preparation delay.
		File video = File.createTempFile("intro", ".mp4");
		Files.write(video.toPath(), new byte[] {1, 2, 3});
		final List<android.media.MediaPlayer> created = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Collects each MediaPlayer created so the test can reach the one the player made.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(mp));
		BNMediaPlayer player = play(video.getPath());
		android.media.MediaPlayer mp = created.get(0);
		// The prepared callback alone leaves the state at PREPARED; only the size change to
		// 320x240 starts playback, and an ACTION_UP touch then finishes the activity.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(mp).getState());
		shadowOf(mp).invokePreparedListener();
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(mp).getState());
		player.onVideoSizeChanged(mp, 320, 240);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
		assertFalse(player.isFinishing());
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(player.isFinishing());
	}

	@Test
	public void missingVideoFileEndsThePlayer() {
		// A path with no file behind it is expected to finish the player during set-up.
		assertTrue(play("/no/such/video.mp4").isFinishing());
	}

	@Test
	public void noSimMeansSmsPayIsNotSupported() {
		// With no subscriber ID, an SMS buy shows pay nonsupport and getSMSFlag returns an empty
		// string.
		setImsi(null);
		IAPWrapper.buyItem("CYLEDOR_REBORN", IAPWrapper.PAY_CHANNEL_SMS, IAPWrapper.PAY_MODE_SMS);
		assertEquals("pay nonsupport", ShadowToast.getTextOfLatestToast());
		assertEquals("", IAPWrapper.getSMSFlag());
	}

	@Test
	public void imsiPicksTheCarrier() {
		// The first five IMSI digits choose the SMS flag and the carrier name logged: 46001 gives
		// CU and UNICOM, 46003 DX and CHINANET, 46007 CM and CMCC; CYLEDOR_BUYSERA6 logs COIN100
		// at 2.0 in each case.
		String[][] cases = {{"46001", "CU", "UNICOM"}, {"46003", "DX", "CHINANET"}, {"46007", "CM", "CMCC"}};
		for (String[] c : cases) {
			setImsi(c[0] + "0000000000");
			assertEquals(c[1], IAPWrapper.getSMSFlag());
			IAPWrapper.buyItem("CYLEDOR_BUYSERA6", IAPWrapper.PAY_CHANNEL_SMS, IAPWrapper.PAY_MODE_SMS);
			assertEquals("preparePay " + c[2] + " COIN100 2.0 100", analytics());
		}
	}

	@Test
	public void paidActivationIsSavedOnTheSdCard() throws Exception {
		// With the SD card mounted and the stub reporting paid, buying CYLEDOR_GAMEBREAK over 360
		// by Alipay must write makeActiveKey's 32-character value to IAPWrapper.fileName in
		// external storage and log a confirmPay line that ends in a space.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubBillingAdapter.setPaid(true);
		IAPWrapper.buyItem("CYLEDOR_GAMEBREAK", IAPWrapper.PAY_CHANNEL_360, IAPWrapper.PAY_MODE_ALIPAY);
		File saved = new File(Environment.getExternalStorageDirectory(), IAPWrapper.fileName);
		String key = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		assertEquals(IAPWrapper.makeActiveKey(), key);
		assertEquals(32, key.length());
		assertEquals("confirmPay ZHIFUBAO ACTIVATE 4.0 0 ", analytics());
		assertEquals("item buy success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitGoesThroughTheAdapter() {
		// IAPWrapper.exit is expected to finish the game activity that setUp built.
		IAPWrapper.exit();
		assertTrue(game.isFinishing());
	}
}
