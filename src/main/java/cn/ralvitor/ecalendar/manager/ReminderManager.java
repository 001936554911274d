package cn.ralvitor.ecalendar.manager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.model.CalendarEventBase;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.service.NotificationHelper;
import cn.ralvitor.ecalendar.settings.UserInfoCenterActivity;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.SynService;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * Singleton. The static context is replaced with the latest application context on every
 * getInstance call. The handler binds to the Looper of the thread that makes the first call, so
 * that thread needs one.
 */
public class ReminderManager {
    private static ReminderManager instance = null;
    static Context context;
    private Handler handler = new ReminderHandler(this);

    public static ReminderManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new ReminderManager(ctx.getApplicationContext());
        }
        context = ctx.getApplicationContext();
        return instance;
    }

    private ReminderManager(Context ctx){

    }

    public void scheduleReminder(int id, int year, int month, int day) {
        scheduleReminder(id, year, month, day, false, "");
    }

    public void notifyChanged(int id, int year, int month, int day) {
        scheduleReminder(id, year, month, day);
    }

    public void updateReminder(int id, int year, int month, int day) {
        scheduleReminder(id, year, month, day);
    }

    public void notifyReminderChanged(int id, int year, int month, int day, int flag) {
        scheduleReminder(id, year, month, day, flag);
    }

    public void notifyEventChanged(int id, int year, int month, int day, boolean spec, String specialText) {
        scheduleReminder(id, year, month, day, spec, specialText);
    }

    public void scheduleReminder(int id, int year, int month, int day, int flag) {
        scheduleReminder(id, year, month, day, false, "", flag);
    }

    public void scheduleReminder(int id, int year, int month, int day, boolean spec, String specialText) {
        scheduleReminder(id, year, month, day, spec, specialText, 0);
    }

    /**
     * year, month and day also act as codes here. Month 1 only broadcasts the widget change. Day
     * 5001 cancels the reminder for id, and any other day schedules a refresh. Year 7 posts a
     * CalendarEventBase, and year 5 or 6 runs the sync check. When spec is true, no date event is
     * posted.
     */
    public void scheduleReminder(int id, int year, int month, int day, boolean spec, String specialText, int flag) {
        if (!spec) {
            if (flag == 1) {
                postEventWithFlag(year, month, day, flag);
            } else {
                if (TextUtils.isEmpty(specialText)) postEvent(year, month, day);
                else postEventWithText(year, month, day, specialText);
            }
        }

        if (month == 1) {
            context.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ACTION_NOTEBOOKWIDGET_DBCHANGED"));
        } else {
            if (day == 5001) {
                // year is passed on as the flag argument.
                cancelReminder(year, id);
            } else {
                scheduleRefresh(year, id);
            }
        }
        // Flag 1 posts a flagged event and never starts a sync.
        if (flag != 1) {
            SynService.startSyncIfNeeded(context);
        }
        if (year == 7) {
            EventBus.getDefault().post(new CalendarEventBase());
        }
        if (year == 5 || year == 6) {
            checkSyncReminder();
        }
    }

    /**
     * Number -1 makes cancelReminder skip the notification and alarm cancel, so only the delayed
     * messages are queued.
     */
    public void notifyDataChanged() {
        EventBus.getDefault().post(new DateSpec(9));
        context.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ACTION_NOTEBOOKWIDGET_DBCHANGED"));
        cancelReminder(5, -1);
        scheduleRefresh(5, -1);
        SynService.startSyncIfNeeded(context);
    }

    /**
     * Debounced: a pending message 0 is dropped first, so calls within 1500 ms collapse into one
     * that carries the last flag and number. Flag 5 skips cancelling the notification.
     */
    public void scheduleRefresh(int flag, int number) {
        AppUtils.logWithTag("w", "@@@", "refresh:" + System.currentTimeMillis());
        if (flag != 5) NotificationHelper.getInstance().cancelNotification(context, AppUtils.buildRequestCode(context, number, 1));
        handler.removeMessages(0);
        Message message = handler.obtainMessage(0, flag, number);
        handler.sendMessageDelayed(message, 1500);
    }

    /**
     * Same 1500 ms debounce for message 1. The notification and alarm are cancelled only when
     * number is not -1 and flag is not 5.
     */
    private void cancelReminder(int flag, int number) {
        if (number != -1 && flag != 5) {
            NotificationHelper.getInstance().cancelNotification(context, AppUtils.buildRequestCode(context, number, 1));
            cancelAlarm(context, number, true);
        }
        handler.removeMessages(1);
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1500);
    }

    /**
     * Cancelling only matches an alarm set with the same action and the request code from
     * buildRequestCode(id, 1). The database rewrite runs first, and only when changeDbTime is
     * true.
     */
    private void cancelAlarm(Context context, int jieri_id, boolean changeDbTime) {
		if(changeDbTime){
			CalendarDbManager.getInstance(context).rewriteEventOtherData(jieri_id);
		}
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent listIntent = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GETNEEDREMINDID");
        int pendingId = AppUtils.buildRequestCode(context, jieri_id, 1);
        PendingIntent piActive = PendingIntent.getBroadcast(context, pendingId, listIntent, 0);
        alarmMgr.cancel(piActive);
    }

    private void postEvent(int year, int month, int day) {
        DateSpec cal = new DateSpec(0);
        cal.setDate(year, month, day);
        EventBus.getDefault().post(cal);
    }

    private void postEventWithFlag(int year, int month, int day, int flag) {
        DateSpec cal = new DateSpec(0);
        cal.setDate(year, month, day);
        cal.setFlags(flag);
        EventBus.getDefault().post(cal);
    }

    private void postEventWithText(int year, int month, int day, String text) {
        DateSpec cal = new DateSpec(0, text);
        cal.setDate(year, month, day);
        EventBus.getDefault().post(cal);
    }

    /**
     * Shows at most one prompt per calendar day, tracked separately for signed-in and signed-out
     * users, and only when the unsynced count is a positive multiple of 10 such as 10 or 20. A
     * stored time of -1 means the prompt has never been shown.
     */
    private void checkSyncReminder() {
        ECalendarPrefs prefs = ECalendarPrefs.getInstance(context);
        CalendarDbManager manager = CalendarDbManager.getInstance(context);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(SyncSettings.getInstance(context).getSynAccount())) {
            long time = prefs.getLastRemindSyncNoticeTime();
            if (time == -1) {
                int count = manager.countUnsyncedEvents();
                if (count > 0 && count % 10 == 0) {
                    showReminderNotification(true, count);
                    prefs.setLastRemindSyncNoticeTime(System.currentTimeMillis());
                }
            } else {
                calendar.setTimeInMillis(time);
                int oldYear = calendar.get(Calendar.YEAR);
                int oldMonth = calendar.get(Calendar.MONTH);
                int oldDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (oldYear != year || oldMonth != month || oldDay != day) {
                    int count = manager.countUnsyncedEvents();
                    if (count > 0 && count % 10 == 0) {
                        showReminderNotification(true, count);
                        prefs.setLastRemindSyncNoticeTime(System.currentTimeMillis());
                    }
                }
            }
        } else {
            long time = prefs.getLastRemindSignNoticeTime();
            if (time == -1) {
                int count = manager.countUnsyncedEvents();
                if (count > 0 && count % 10 == 0) {
                    showReminderNotification(false, count);
                    prefs.setLastRemindSignNoticeTime(System.currentTimeMillis());
                }
            } else {
                calendar.setTimeInMillis(time);
                int oldYear = calendar.get(Calendar.YEAR);
                int oldMonth = calendar.get(Calendar.MONTH);
                int oldDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (oldYear != year || oldMonth != month || oldDay != day) {
                    int count = manager.countUnsyncedEvents();
                    if (count > 0 && count % 10 == 0) {
                        showReminderNotification(false, count);
                        prefs.setLastRemindSignNoticeTime(System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * The tool message and the timestamp are saved even when message type 3 is off; only the
     * system notification depends on that setting.
     */
    private void showReminderNotification(boolean loggedIn, int count) {
        ECalendarPrefs prefs = ECalendarPrefs.getInstance(context);
        boolean shouldAlert = prefs.isMessageType(3);
        CalendarDbManager manager = CalendarDbManager.getInstance(context);
        Intent intent;
        String title;
        if (loggedIn) {
            intent = new Intent(context, UserInfoCenterActivity.class);
            intent.putExtra("isFromSyncNotification", loggedIn);
            title = context.getString(R.string.msg_remind_sync_title, count);
            String desc = context.getString(R.string.msg_remind_sync_desc);
            prefs.setLastRemindSyncNoticeTime(System.currentTimeMillis());
            manager.saveToolMessage("-2000", 3, title, desc, System.currentTimeMillis());
        } else {
            intent = new Intent(context, RegistAndLoginActivity.class);
            intent.putExtra("isFromSignNotice", true);
            title = context.getString(R.string.msg_remind_sign_title, count);
            String desc = context.getString(R.string.msg_remind_sign_desc);
            prefs.setLastRemindSignNoticeTime(System.currentTimeMillis());
            manager.saveToolMessage("-1000", 3, title, desc, System.currentTimeMillis());
        }
        if (shouldAlert) {
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = new Notification();
            n.icon = AppUtils.getNoticeIcon();
            n.tickerText = title;
            n.defaults = Notification.DEFAULT_ALL;
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.contentIntent = pi;
            n.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_msg_notice);
            n.contentView.setTextViewText(R.id.tv_content, title);
            int color = AppUtils.getNoticeTextColor();
            // A color of -100 leaves the layout's own text color in place.
            if (color != -100) n.contentView.setTextColor(R.id.tv_content, color);
            // The fixed id means each new prompt replaces the previous notification.
            notificationManager.notify(-90440, n);
        }
    }
}
