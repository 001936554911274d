package cn.ralvitor.ecalendar.tools.dream;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Takes a screenshot of the activity when the share click's delayed post fires.
 */
class ShareDelayRunnable implements Runnable {
    private final DreamSecondClickListener outer;

    ShareDelayRunnable(DreamSecondClickListener outer) {
        this.outer = outer;
    }

    public void run() {
        ScreenshotUtils.takeScreenshot(outer.activity);
    }
}
