package cn.ralvitor.ecalendar.sign;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.Calendar;

/**
 * Schedules and cancels the daily credit-task reminder alarm.
 */
public class CreditNoticeScheduler {

    private static CreditNoticeScheduler instance;
    private Context context;

    private CreditNoticeScheduler(Context context){
        this.context = context;
    }
    
    public static CreditNoticeScheduler getInstance(Context context){
        if (instance == null){
            instance = new CreditNoticeScheduler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 按设置的提醒时间安排积分任务提醒闹钟
     */
    public void scheduleNotice(){
        ECalendarPrefs settings = ECalendarPrefs.getInstance(context);
        if (settings.isCreditTaskNotice()){
            int time = settings.getCreditTaskNoticeTime();
            // Stored as minutes since midnight, e.g. 1230 gives 20:30.
            int hour = time / 60;
            int minute = time % 60;
            scheduleAt(hour, minute);
        }
    }

    public void scheduleAt(int hour, int minute){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // Only schedules for today. A time that has already passed sets no alarm and does not roll
        // over to tomorrow.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()){
            return;
        }
        int[] today = AppUtils.getTodayParts();
        String date = today[0] + "-" + today[1] + "-" +today[2];
        String loginDate = ECalendarPrefs.getInstance(context).getCreditTaskHasNoticeDate();
        // Skips scheduling if the notice was already shown today. The date is built unpadded, and
        // this format must match the one NoticeRunnable saves.
        if (TextUtils.equals(loginDate, date)){
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("cn.ralvitor.ecalendar_ACTION_CREDIT_NOTICE");
        // The same action, id and request code are used in cancelNotice so the PendingIntent
        // matches. FLAG_CANCEL_CURRENT replaces any earlier alarm intent.
        int id = -91000;
        intent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AppUtils.setAlarm(manager, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public void cancelNotice(){
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("cn.ralvitor.ecalendar_ACTION_CREDIT_NOTICE");
        int id = -91000;
        intent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        manager.cancel(pendingIntent);
    }

    /*
     * 开启通知提醒
     */
    
    public void startNoticeThread(final Context context){
        new Thread(new NoticeRunnable(this, context)).start();
    }
}
