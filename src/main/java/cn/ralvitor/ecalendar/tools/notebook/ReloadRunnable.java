package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ReloadRunnable implements Runnable {
    final RecordsDetialsActivity activity;

    ReloadRunnable(RecordsDetialsActivity recordsdetialsactivity) {
        activity = recordsdetialsactivity;
    }

    @Override
    public void run() {
        ScreenshotUtils.capture(activity);
    }
}
