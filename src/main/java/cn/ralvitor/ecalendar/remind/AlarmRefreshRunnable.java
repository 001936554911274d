package cn.ralvitor.ecalendar.remind;

/**
 * Public notices load as a list by alarmId; all other alarms load as a single detail.
 */
class AlarmRefreshRunnable implements Runnable {
    final AlarmRemindActivity activity;

    AlarmRefreshRunnable(AlarmRemindActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    public void run() {
        if (activity.isPublicNotice) {
            activity.reminderHelper.loadRemindList(activity.alarmId);
        } else {
            activity.reminderHelper.loadRemindDetail(activity.alarmId);
        }
    }
}
