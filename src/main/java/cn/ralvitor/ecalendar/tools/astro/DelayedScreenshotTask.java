package cn.ralvitor.ecalendar.tools.astro;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Posted by share() with a 100 ms delay; takes the screenshot on the handler thread.
 */
class DelayedScreenshotTask implements Runnable {
    final AstroView astroView;

    DelayedScreenshotTask(AstroView astroView) {
        this.astroView = astroView;
    }

    public void run() {
        ScreenshotUtils.takeScreenshot(this.astroView.activity);
    }
}
