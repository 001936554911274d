package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Takes a screenshot of the details activity when run.
 */
class TakeScreenshotTask implements Runnable {
    final LifeDetailsActivity activity;

    TakeScreenshotTask(LifeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScreenshotUtils.takeScreenshot(this.activity);
    }
}
