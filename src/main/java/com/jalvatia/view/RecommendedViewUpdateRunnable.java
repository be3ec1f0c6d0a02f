package com.jalvatia.view;

import android.view.View;

/** Refreshes the more-games view when no page is coming, so it is not left loading. */
class RecommendedViewUpdateRunnable implements Runnable {
    final RecommendedView recommendedView;

    RecommendedViewUpdateRunnable(RecommendedView recommendedView) {
        this.recommendedView = recommendedView;
    }

    @Override
    public void run() {
        // The progress bar may not exist yet. invalidate redraws the view either way.
        if (recommendedView.progressBar != null) {
            recommendedView.progressBar.setVisibility(View.GONE);
        }
        recommendedView.invalidate();
    }
}
