package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class RefreshRunnable implements Runnable {
    final RecordsDetialsActivity activity;

    RefreshRunnable(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void run() {
        ScreenshotUtils.capture(activity);
    }
}
