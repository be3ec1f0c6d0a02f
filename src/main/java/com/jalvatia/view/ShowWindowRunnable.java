package com.jalvatia.view;

/** Shows the more-games popup window on the main thread. */
class ShowWindowRunnable implements Runnable {
    final RecommendedButton button;

    ShowWindowRunnable(RecommendedButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // Posted so that showWindow runs on the main thread.
        button.showWindow();
    }
}
