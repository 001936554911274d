/*
 * When run, passes the details activity held since construction to ScreenshotUtils.capture.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ScreenshotRunnable implements Runnable {
    final RecordsDetialsActivity activity;

    ScreenshotRunnable(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void run() {
        ScreenshotUtils.capture(activity);
    }
}
