/*
 * Runs three walk-throughs under Robolectric that print what happens instead of asserting it: the
 * game's launch and its first screen's view tree, the SMS pay demo from tap to toast, and the ad
 * SDK's full-screen ad and more-games popup. show prints the front activity and walks its visible
 * views, and loaded polls a view's WebView until HTML has been loaded into it.
 */
package com.Callalin.DunfightENGF360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.SmsManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvatia.JalvaTia;
import com.jalvatia.view.FullScreenAdView;
import com.jalvatia.view.RecommendedButton;
import com.jalvatia.view.RecommendedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the programs under Robolectric, as the README says; not part of the test run. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void game() {
		// MainActivity only forwards, so the intent it fired is used to build the game activity
		// that gets printed.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("MainActivity fired " + next.getComponent().getClassName()
				+ (main.isFinishing() ? " and finished" : ""));
		show(Robolectric.buildActivity(ItarosActivity.class, next).setup().get());
	}

	@Test
	public void smsDemo() throws Exception {
		Activity demo = Robolectric.buildActivity(com.soldebex.ui.MainActivity.class).setup().get();
		show(demo);
		System.out.println("Tapping pay");
		((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + ((TextView) confirm.findViewById(android.R.id.message)).getText());
		System.out.println("Confirming");
		// Confirming is expected to send the payment SMS, which the shadow SmsManager records
		// instead of sending.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		System.out.println("SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
		// Firing the SMS's sent PendingIntent with RESULT_OK stands in for the radio's report that
		// the message went out, so the demo can finish the payment and show its toast.
		sms.getSentIntent().send(demo, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** The ad SDK against the ad server stand-in, reached through -Dhttp.proxyHost and -Dhttp.proxyPort. */
	@Test
	public void adSdk() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JalvaTia jalvaTia = JalvaTia.getInstance();
		jalvaTia.init(activity, "demo", "", "1.0");
		// Polls every 50 ms until the app info reports no error, with no time limit.
		while (jalvaTia.getAppInfo().hasError()) {
			Thread.sleep(50);
		}
		FullScreenAdView full = jalvaTia.showFullAd(2, activity, null);
		System.out.println("Full-screen ad loaded: " + loaded(full));
			RecommendedButton button = new RecommendedButton(activity);
		// The click opens the more-games popup, whose view is then read from the button's private
		// recommendedView field.
		button.performClick();
		RecommendedView popup = ReflectionHelpers.getField(button, "recommendedView");
		System.out.println("More games loaded: " + loaded(popup));
	}

	/**
	 * Idles the main looper and checks the view's private webView field up to 200 times, 50 ms
	 * apart; after at least 10 seconds without HTML it returns nothing, otherwise the data last
	 * passed to loadDataWithBaseURL.
	 */
	static String loaded(View view) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			WebView web = ReflectionHelpers.getField(view, "webView");
			if (web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null) {
				return shadowOf(web).getLastLoadDataWithBaseURL().data;
			}
			Thread.sleep(50);
		}
		return "nothing";
	}

	/**
	 * Prints the activity's class and title, then its view tree from the decor view down.
	 */
	static void show(Activity activity) {
		System.out.println("In front: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews, Buttons among them, also print their text in quotes.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
