package cn.ralvitor.ecalendar.tools.alarm;

/**
 * Runs queryAlarms on whichever thread executes this task.
 */
class AlarmLoadTask implements Runnable {

    final AlarmFragment alarmActivity;

    AlarmLoadTask(AlarmFragment fragment) {
        this.alarmActivity = fragment;
    }

    @Override
    public void run() {
        alarmActivity.queryAlarms();
    }
}
