package cn.ralvitor.ecalendar.tools.astro;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Posted by share() with a 100 ms delay; takes the screenshot on the handler thread.
 */
class DelayedRefreshTask implements Runnable {
    final AstroView astroView;

    DelayedRefreshTask(AstroView astroView) {
        this.astroView = astroView;
    }

    public void run() {
        ScreenshotUtils.takeScreenshot(this.astroView.activity);
    }
}
