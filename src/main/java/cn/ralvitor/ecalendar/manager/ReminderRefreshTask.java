/*
 * Runnable that, when run, asks the ReminderManager for its context to call scheduleRefresh with 5
 * and -1.
 */
package cn.ralvitor.ecalendar.manager;

import android.content.Context;

final class ReminderRefreshTask implements Runnable {
    final Context context;

    ReminderRefreshTask(Context context){
        this.context = context;
    }

    @Override
    public void run() {
        ReminderManager.getInstance(context).scheduleRefresh(5,-1);
    }
}
