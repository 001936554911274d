package cn.ralvitor.ecalendar.remind;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

import java.util.Calendar;

/**
 * 加载界面数据用的线程
 *
 */
class DateSetRunnable implements Runnable {
    final AlarmRemindActivity activity;

    DateSetRunnable(AlarmRemindActivity hostActivity) {
        activity = hostActivity;
    }

    /**
     * Turns the notice day into a Gregorian date and requests the ad for that day.
     */
    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        // isNormal 0 means the stored date is lunar. It is converted first, with extraIndex == 1
        // passed as the converter's flag.
        if (activity.alarmNotice.isNormal == 0) {
            long al[] = (new CnNongLiManager()).nongliToGongli(activity.alarmNotice.notifyYear, activity.alarmNotice.notifyMonth, activity.alarmNotice.notifyDate,
                    activity.alarmNotice.extraIndex == 1);
            // Calendar months are 0-based, so month 3 becomes 2. The time of day stays at the
            // current time.
            calendar.set((int) al[0], -1 + (int) al[1], (int) al[2]);
        } else {
            calendar.set(activity.alarmNotice.notifyYear, -1 + activity.alarmNotice.notifyMonth, activity.alarmNotice.notifyDate);
        }
        activity.reminderHelper.loadAdForDate(calendar.getTimeInMillis());
    }
}
