/*
 * On a click, asks the JalvaTia singleton to close this more-games view for the view's activity,
 * then destroys the view.
 */
package com.jalvatia.view;

import android.app.Activity;
import android.view.View;

import com.jalvatia.JalvaTia;

/** A click on the loading progress bar closes the more-games view. */
class RecommendedProgressClickListener implements View.OnClickListener {
    final RecommendedView recommendedView;

    RecommendedProgressClickListener(RecommendedView recommendedView) {
        this.recommendedView = recommendedView;
    }

    @Override
    public void onClick(View v) {
        // The cast needs the view to hold an Activity context; with any other context the click
        // throws ClassCastException.
        JalvaTia.getInstance().closeRecommendedAd((Activity) recommendedView.context, recommendedView);
        recommendedView.destroy();
    }
}
