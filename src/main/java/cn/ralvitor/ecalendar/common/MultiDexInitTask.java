package cn.ralvitor.ecalendar.common;

import android.content.Context;

/**
 * Runnable that installs MultiDex for the stored context when run.
 */
class MultiDexInitTask implements Runnable {
    MultiDexInitTask(ApplicationManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
    
    @Override
    public void run() {
    	android.support.multidex.MultiDex.install(context);
    }
    
    final ApplicationManager manager;
    final Context context;
}
