package cn.ralvitor.ecalendar.tools.wongtaisin;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Holds the click listener and reaches the activity through it.
 */
class DelayedScreenshotRunnable implements Runnable {
    final ResultItemClickListener activity;
    
    DelayedScreenshotRunnable(ResultItemClickListener activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(activity.activity);
    }
}
