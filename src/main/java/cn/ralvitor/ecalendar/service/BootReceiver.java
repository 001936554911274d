package cn.ralvitor.ecalendar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

public class BootReceiver extends BroadcastReceiver {
    private final String bootAction = "android.intent.action.BOOT_COMPLETED";
    Context context;
    TimerTask bootDelayTask = new BootUpdateTask(this);

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // Runs the boot task 15 s after boot completes. A TimerTask can be scheduled only
            // once, so this instance must not schedule it again.
            new Timer().schedule(this.bootDelayTask, 15000);
        }
    }
}
