package cn.ralvitor.ecalendar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ralvitor.ecalendar.common.Constants;
import cn.ralvitor.ecalendar.common.MLog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.EventAlarmManager;
import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;
import cn.ralvitor.ecalendar2.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlarmsReceiver extends BroadcastReceiver {
    static boolean isProcessing = true;
    private static ExecutorService executor;
    public EventAlarmManager alarmManagerHelper;

    public void onReceive(Context context, Intent intent) {
        if (this.alarmManagerHelper == null) {
            this.alarmManagerHelper = EventAlarmManager.getInstance(context);
        }
        String action = intent.getAction();
        if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_READNEXTALARM".equals(action) || "cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_SNOOZE".equals(action)) {
            if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_READNEXTALARM".equals(action)) {
                MLog.d(Constants.noticeInBackground, "闹钟", "☆alarm☆ACTION_SUISENT_READNEXTALARM(读取下一个闹钟)---start");
            } else {
                MLog.d(Constants.noticeInBackground, "闹钟", "☆alarm☆ACTION_SUISENT_SNOOZE(小睡)---start");
            }
            // The executor is static and single-threaded, so start and broadcast tasks from every
            // receiver instance run one at a time, in arrival order.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new AlarmStartTask(this, context));
        } else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_DBCHANGED".equals(action) || "cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_CLOSE".equals(action)) {
            // Only a broadcast arriving while isProcessing is true gets through. The flag is
            // cleared before work is queued, so repeats are dropped while it stays false.
            if (isProcessing) {
                isProcessing = false;
                if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_CLOSE".equals(action)) {
                    // A missing alarmId defaults to 0, and the extra data is deleted unless the
                    // sender passes false.
                    cancelAlarm(context, intent.getIntExtra("alarmId", 0), intent.getBooleanExtra("isNeedDelOtherData", true));
                }
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                executor.execute(new AlarmBroadcastTask(this, context));
            }
        } else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMSNOOZE_CANCEL".equals(action)) {
            AppUtils.showToast(context, R.string.cancelNotice);
            // Here a missing alarmId is -1. The READNEXTALARM broadcast afterwards routes back
            // into the start-task path above.
            cancelAlarm(context, intent.getIntExtra("alarmId", -1), true);
            context.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_READNEXTALARM"));
        }
    }

    void scheduleAlarm(Context context, AlarmRecordBean alarmRecord, boolean isSnooze) {
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GETNEEDREMINDID");
        if (isSnooze) {
            intent.putExtra("isSnooze", true);
        }
        intent.putExtra("alarmId", alarmRecord.id);
        intent.putExtra("remindTimeMills", alarmRecord.nextRemindTimeMills);
        AppUtils.setAlarm(am, AlarmManager.RTC_WAKEUP, alarmRecord.nextRemindTimeMills, PendingIntent.getBroadcast(context, AppUtils.getRequestCode(context, alarmRecord.id, 1), intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * The PendingIntent must match the one that set the alarm: the same action and the request
     * code from getRequestCode(alarmId, 1). Extras are not part of the match, so isSnooze and the
     * time need not be repeated.
     */
    public static void cancelAlarm(Context context, int alarmId, boolean isNeedDelOtherData) {
        if (isNeedDelOtherData) {
            CalendarDbManager.getInstance(context).rewriteEventOtherData(alarmId);
        }
        ((AlarmManager) context.getSystemService("alarm")).cancel(PendingIntent.getBroadcast(context, AppUtils.getRequestCode(context, alarmId, 1), new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GETNEEDREMINDID"), 0));
    }
}
