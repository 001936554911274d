package cn.ralvitor.ecalendar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keep-alive receiver of the ":remote" process, paired with MyService in the daemon
 * configuration. When the daemon wakes it, it starts MyService again.
 */
public class MyReceiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, MyService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
