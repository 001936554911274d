package cn.ralvitor.ecalendar.common;

import java.util.ArrayList;

/**
 * Notifies the callback of the loaded week events.
 */
class WeekEventsCallbackTask implements Runnable {
    final WeekEventsTask task;
    final ArrayList items;

    WeekEventsCallbackTask(WeekEventsTask task, ArrayList items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public void run() {
        // A null listener silently drops the result; the second argument is always false here.
        if (task.listener != null) {
            task.listener.onDataLoaded(items, false);
        }
    }
}
