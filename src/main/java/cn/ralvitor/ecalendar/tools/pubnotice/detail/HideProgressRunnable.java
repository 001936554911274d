package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

/**
 * Posted 300 ms after a failed load. It stops the refresh button animation and hides the button.
 */
class HideProgressRunnable implements Runnable {

    private final DetailHandler handler;

    HideProgressRunnable(DetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.refreshButton.clearAnimation();
        handler.activity.refreshButton.setVisibility(View.GONE);
    }
}
