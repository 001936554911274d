package cn.ralvitor.ecalendar.tools.wongtaisin;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Screenshots the activity and is posted after the share dialog opens.
 */
class ActivityShareRunnable implements Runnable {
    final ResultActivity activity;
    
    ActivityShareRunnable(ResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(activity);
    }
}
