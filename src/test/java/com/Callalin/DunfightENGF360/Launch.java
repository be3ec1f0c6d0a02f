package com.Callalin.DunfightENGF360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the programs under Robolectric, as the README says; not part of the test run. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void game() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("MainActivity fired " + next.getComponent().getClassName()
				+ (main.isFinishing() ? " and finished" : ""));
		show(Robolectric.buildActivity(ItarosActivity.class, next).setup().get());
	}

	static void show(Activity activity) {
		System.out.println("In front: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
