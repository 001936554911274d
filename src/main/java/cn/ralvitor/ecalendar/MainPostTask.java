package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Captures a screenshot through ScreenshotUtils using the activity's context.
 */
class MainPostTask implements Runnable {
    final MainActivity activity;
    MainPostTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScreenshotUtils.capture(activity.context);
    }
}
