package cn.ralvitor.ecalendar.sign;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.SplashView;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Posts the credit-task notification at most once per day, keyed by a year-month-day string saved
 * in preferences.
 */
class NoticeRunnable implements Runnable {

    final CreditNoticeScheduler scheduler;
    final Context context;

    NoticeRunnable(CreditNoticeScheduler scheduler, Context context){
        this.scheduler = scheduler;
        this.context = context;
    }

    @Override
    public void run() {
        int[] today = AppUtils.getTodayParts();
        // Unpadded date, built the same way as in CreditNoticeScheduler so the two comparisons
        // agree.
        String date = today[0] + "-" + today[1] + "-" + today[2];
        String currentDate = ECalendarPrefs.getInstance(context).getCreditTaskHasNoticeDate();

        if (currentDate.equals(date)){
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = AppUtils.getNotificationIcon();
        notification.tickerText = context.getString(R.string.task_notification_text);
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        ComponentName component = new ComponentName(context.getPackageName(), ECalendar.class.getName());
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.putExtra(ECalendar.fromClassName, CreditNoticeScheduler.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SplashView.startActivityExtra, 10);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_credit_task_notice);
        int colorPos = AppUtils.getNotificationColor();
        // When the colour helper returns -100, the layout's own text colour is kept.
        if(colorPos != -100)
            notification.contentView.setTextColor(R.id.tv_content, colorPos);
        notification.contentIntent = pendingIntent;
        // A fixed id, so a later notify replaces this notification instead of adding another.
        int id = -91000;
        manager.notify(id, notification);
        // Saved only after posting, so an exception before this point leaves today unmarked and a
        // later run posts again.
        ECalendarPrefs.getInstance(context).setCreditTaskHasNoticeDate(date);
    }
}
