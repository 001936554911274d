package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ReloadRunnable implements Runnable {
    final RecordsDetialsActivity activity;

    ReloadRunnable(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void run() {
        ScreenshotUtils.capture(activity);
    }
}
