package com.jalvatia.view;

/** A click on the loading progress bar closes the full-screen ad as the close button does. */
class FullScreenProgressClickListener extends CloseButtonClickListener {

    /**
     * Adds no behaviour; every click goes through CloseButtonClickListener's handling.
     */
    FullScreenProgressClickListener(FullScreenAdView adView) {
        super(adView);
    }
}
