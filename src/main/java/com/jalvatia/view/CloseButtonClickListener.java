package com.jalvatia.view;

import android.app.Activity;
import android.view.View;

import com.jalvatia.JalvaTia;

/** Closes the full-screen ad: out of the window, then destroyed. */
class CloseButtonClickListener implements View.OnClickListener {
    final FullScreenAdView adView;

    CloseButtonClickListener(FullScreenAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        // Removed from the window before it is destroyed. context must be an Activity, or the cast
        // throws.
        JalvaTia.getInstance().closeFullAd((Activity) adView.context, adView);
        adView.destroy();
    }
}
