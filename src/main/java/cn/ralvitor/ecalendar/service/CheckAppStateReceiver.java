package cn.ralvitor.ecalendar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.ralvitor.ecalendar.manager.AppUtils;

public class CheckAppStateReceiver extends BroadcastReceiver {
    private final String checkAction = "cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CHECKAPPISRUN";
    private Context context;
    public static boolean appRunning = false;

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.STARTALARM")) {
            AppUtils.debugLog("检查接收器启动  isRun--" + appRunning);
            // appRunning keeps repeated STARTALARM broadcasts from re-arming the check. Any old
            // repeating alarm is cancelled first, so only one schedule stays active.
            if (!appRunning) {
                cancelCheck(context);
                startRepeatingCheck(context);
                appRunning = true;
            }
        } else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CHECKAPPISRUN")) {
            AppUtils.debugLog("20s 自动检查");
            appRunning = true;
            AppUtils.checkAppState(context);
        }
    }

    /**
     * For example, a wall clock 3,400 ms past a 10 s mark gives
     * a first delay of 6,600 ms, and a remainder of 0 gives the full 10,000 ms.
     */
    public void startRepeatingCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // Request code 0 and the same action as in cancelCheck, so that cancel matches this alarm.
        PendingIntent checkIntent = PendingIntent.getBroadcast(context, 0, new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CHECKAPPISRUN"), 0);
        // first check on the next 10s boundary, then every 20s
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (10000 - (System.currentTimeMillis() % 10000)), 20000L, checkIntent);
    }

    public void cancelCheck(Context context) {
        ((AlarmManager) context.getSystemService("alarm")).cancel(PendingIntent.getBroadcast(context, 0, new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CHECKAPPISRUN"), 0));
    }
}
