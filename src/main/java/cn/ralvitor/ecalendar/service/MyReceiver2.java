package cn.ralvitor.ecalendar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushService;

/**
 * Keep-alive receiver of the ":pushservice" process, paired with the push SDK's PushService in the
 * daemon configuration. When the daemon wakes it, it starts PushService again.
 */
public class MyReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, PushService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
