/*
 * Runnable that, when run, hands the details activity it was built with to
 * ScreenshotUtils.capture.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class PopupScreenshotRunnable implements Runnable {
    final RecordsDetialsActivity activity;

    PopupScreenshotRunnable(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void run() {
        ScreenshotUtils.capture(activity);
    }
}
