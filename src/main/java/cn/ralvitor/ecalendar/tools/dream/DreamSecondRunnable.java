package cn.ralvitor.ecalendar.tools.dream;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Takes a screenshot of the given activity when run.
 */
class DreamSecondRunnable implements Runnable {
    private final DreamSecondActivity activity;

    DreamSecondRunnable(DreamSecondActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ScreenshotUtils.takeScreenshot(activity);
    }
}
