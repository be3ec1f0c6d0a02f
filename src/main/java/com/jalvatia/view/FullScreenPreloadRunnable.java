package com.jalvatia.view;

/** Builds the full-screen ad's layout on the main thread, once the content is laid out. */
class FullScreenPreloadRunnable implements Runnable {
    /**
     * Kept only to call buildLayout; this task does nothing else.
     */
    final FullScreenAdView adView;

    FullScreenPreloadRunnable(FullScreenAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        // The timing comes from where this task is posted, not from here.
        adView.buildLayout();
    }
}
