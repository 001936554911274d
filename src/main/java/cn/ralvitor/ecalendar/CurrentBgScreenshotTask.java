package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * The flipper's current view must be a MainBgView, or the cast throws ClassCastException.
 */
class CurrentBgScreenshotTask implements Runnable {
    final MainActivity activity;
    CurrentBgScreenshotTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScreenshotUtils.captureView(((MainBgView)activity.picFlipper.getCurrentView()).imgBgLayout, true);
    }
}
