/*
 * Screenshot task for the share action: when run, it reads the detail screen's activity field and
 * passes that Activity to ScreenshotUtils.execute.
 */
package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.common.ScreenshotUtils;

/**
 * Passes the detail activity to ScreenshotUtils.execute.
 */
class ShareScreenshotRunnable implements Runnable {
    final NoticeDetailActivity activity;
    ShareScreenshotRunnable(NoticeDetailActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public void run() {
        ScreenshotUtils.execute(activity.activity);
    }
}
