package cn.ralvitor.ecalendar.tools.wongtaisin;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Does the same as DelayedScreenshotRunnable: screenshots the listener's activity.
 */
class DelayedShareRunnable implements Runnable {
    final ResultItemClickListener activity;
    
    DelayedShareRunnable(ResultItemClickListener activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(activity.activity);
    }
}
