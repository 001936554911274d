package cn.ralvitor.ecalendar.push;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;

/**
 * Runs the holiday update off the calling thread, using the application context.
 */
final class SyncRunnable implements Runnable {
    @Override
    public void run() {
        HolidayManager.updateHolidaysIfNeeded(ApplicationManager.appContext, true);
    }
}
