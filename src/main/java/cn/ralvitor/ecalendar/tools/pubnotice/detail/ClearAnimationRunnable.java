package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

/**
 * Clears the animation before hiding the button, because a view with a running animation can still
 * draw after it is hidden.
 */
class ClearAnimationRunnable implements Runnable {

    private final DetailHandler handler;

    ClearAnimationRunnable(DetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.refreshButton.clearAnimation();
        handler.activity.refreshButton.setVisibility(View.GONE);
    }
}
