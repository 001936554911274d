package cn.ralvitor.ecalendar.manager;

import android.content.Context;

final class ContextCacheTask implements Runnable {
    final Context context;

    ContextCacheTask(Context context){
        this.context = context;
    }

    @Override
    public void run() {
        ReminderManager.getInstance(context).scheduleRefresh(5,-1);
    }
}
