/*
 * Drives MainActivity's pay button through MultiModePay's SMS payment, using Robolectric's
 * SmsManager shadow. A tap shows a confirm dialog; confirming sends the text and shows a progress
 * dialog. sent() then fires the message's sent PendingIntent with a result code, standing in for
 * the radio's answer, and the outcome appears as a toast. The tests cover success, failure
 * followed by a clean retry, a throwing listener, cancel, timeout and a send that throws.
 */
package com.soldebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsPayTest {
	private MainActivity demo;

	@Before
	public void setUp() {
		demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing here means the cancel test's null check sees only a message sent during that
		// test.
		sms().clearLastSentTextMessageParams();
	}

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	private AlertDialog tapPay() {
		((android.view.ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void answer(AlertDialog confirm, int button) {
		confirm.getButton(button).performClick();
		// Runs the work the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sent(int resultCode) throws Exception {
		PendingIntent sentIntent = sms().getLastSentTextMessageParams().getSentIntent();
		// The code passed here is the result that the payment's sent receiver reads.
		sentIntent.send(demo, resultCode, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmedPaymentSendsTheSmsAndReportsPaid() throws Exception {
		AlertDialog confirm = tapPay();
		String message = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
		// The message is the failure text, so a mismatch prints the dialog's wording.
		assertTrue(message, message.contains("购买120金币") && message.contains("3.0"));
		answer(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals("22222222222", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("捕鱼达人2 购买120金币 3.0", sms().getLastSentTextMessageParams().getText());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		sent(Activity.RESULT_OK);
		assertEquals("支付成功: 发送成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedSendReportsFailureAndTheNextPaymentStartsClean() throws Exception {
		answer(tapPay(), DialogInterface.BUTTON_POSITIVE);
		sent(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("支付失败: 发送失败", ShadowToast.getTextOfLatestToast());
		MultiModePay pay = MultiModePay.getInstance();
		// Both are null after a failure, so the payment's timer and SMS state were cleared. The
		// retry below depends on that.
		assertNull(MultiModePay.getTimer(pay));
		assertNull(MultiModePay.getSmsData(pay));

		sms().clearLastSentTextMessageParams();
		answer(tapPay(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("捕鱼达人2 购买120金币 3.0", sms().getLastSentTextMessageParams().getText());
		sent(Activity.RESULT_OK);
		assertEquals("支付成功: 发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExceptionWhileHandlingTheResultIsReportedAsFailed() throws Exception {
		final List<Integer> codes = new ArrayList<>();
		// Calls the payment directly to supply a listener that throws on its first result. The
		// payment catches this and calls the listener again, so codes becomes [1, 2].
		MultiModePay.getInstance().sms(demo, "c", "4000000", "g", "i", "1.0", "22222222222", new PayResultListener(demo) {
			@Override
			public void SmsResult(int code, String msg) {
				codes.add(code);
				if (codes.size() == 1)
					throw new IllegalStateException("game busy");
			}
		});
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		sent(Activity.RESULT_OK);
		assertEquals(Arrays.asList(1, 2), codes);
	}

	@Test
	public void cancelSendsNothing() {
		answer(tapPay(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("取消支付: 用户取消支付", ShadowToast.getTextOfLatestToast());
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void withoutASentBroadcastTheTimerEndsThePayment() {
		answer(tapPay(), DialogInterface.BUTTON_POSITIVE);
		// Eleven seconds pass with no sent broadcast. The timer ends the payment with its own
		// toast and unregisters the receiver.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("支付成功: 超时未收到回调", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void anExceptionWhileSendingFailsAndUnregisters() {
		// An empty destination makes sending throw. The failure toast is shown, the receiver is
		// unregistered and the progress dialog is dismissed.
		MultiModePay.getInstance().sms(demo, "c", "4000000", "g", "i", "1.0", "", new PayResultListener(demo));
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败: 短信发送异常:"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
