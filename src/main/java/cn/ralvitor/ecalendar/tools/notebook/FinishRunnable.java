/*
 * Clears the shared calendar data cache, marks the screen's result as OK and closes it.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;

import cn.ralvitor.ecalendar.common.CalendarDataManager;

class FinishRunnable implements Runnable {
    final RecordsDetialsActivity activity;

    FinishRunnable(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void run() {
        // The cache is cleared first so the screen that receives the OK result reads fresh data.
        CalendarDataManager.clearCache();
        activity.setResult(Activity.RESULT_OK);
        activity.close();
    }
}
