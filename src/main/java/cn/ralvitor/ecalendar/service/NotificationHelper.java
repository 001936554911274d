package cn.ralvitor.ecalendar.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

public class NotificationHelper {
	private static NotificationHelper instance = null;
	
	private NotificationHelper() {
		
	}
	
	/**
	 * Created lazily on the first call.
	 */
	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		
		return instance;
	}
	
	public void cancelNotification(Context context, int notificationId) {
		NotificationManager manager = getNotificationManager(context);
		manager.cancel(notificationId);
	}
	
	public NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showSnoozeNotification(long trigerTime, CalendarEvent event, Context context) {
		String title = null;

		// Title fallback order: title, then note, then the sub-category name.
		if (!TextUtils.isEmpty(event.title)) {
			title = event.title;
		} else if (!TextUtils.isEmpty(event.note)) {
			title = event.note;
		} else {
			title = AppUtils.getSubCatName(context, event.subCatId);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(trigerTime);

		Intent intent = new Intent();
		
		// Sub-category 5001 uses the alarm cancel action with "alarmId". Everything else uses the
		// notice action with "noticeId".
		if (event.subCatId == 5001) {
			intent.setAction("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMSNOOZE_CANCEL");
			intent.putExtra("alarmId", event.id);
		} else {
			intent.setAction("cn.ralvitor.ecalendar_ACTION_SUISENT_NOTICESNOOZE_CANCEL");
			intent.putExtra("noticeId", event.id);
		}
		
		// Only positive ids are mapped through getNotificationId with type 1. Zero or negative ids
		// are used as they are.
		int requestCode = event.id;
		if (event.id > 0) {
			requestCode = AppUtils.getNotificationId(context, event.id, 1);
		}
		
		// With flags 0, a matching existing PendingIntent is returned without updating its extras.
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		String subTitle = context.getString(R.string.alarm_notify_snooze_text, formatTime(context, calendar));

		builder.setContentTitle(title).setContentText(subTitle)
		.setSmallIcon(AppUtils.getNotificationIcon()).setAutoCancel(true).setTicker(subTitle).setContentIntent(sender);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The request code is also the notification id, so a later snooze for the same event
		// replaces this one.
		manager.notify(requestCode, builder.build());
	}

	public void showPublicNotice(Context context, long triggerTime, int noticeId, String title) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(triggerTime);

		String subTitle = context.getString(R.string.alarm_notify_snooze_text, formatTime(context, calendar));

		Intent intent = new Intent();
		intent.putExtra("noticeId", noticeId);
		intent.setAction("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_CANCEL");
		// Uses type 2 where snooze notices use type 1.
		int requestCode = AppUtils.getNotificationId(context, noticeId, 2);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title)
		.setContentText(subTitle)
		.setSmallIcon(AppUtils.getNotificationIcon())
		.setAutoCancel(true)
		.setTicker(subTitle)
		.setContentIntent(pendingIntent);
		
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(requestCode, builder.build());
		
	}

	private String formatTime(Context context, Calendar calendar) {
		// Follows the system 24-hour setting. For example, 13:05 shows "13:05" or "1:05 PM". A
		// null calendar gives "".
		String timeFormat = is24HourFormat(context) ? "kk:mm"
				: "h:mm aa";
		return calendar == null ? "" : (String) DateFormat.format(timeFormat,
				calendar);
	}

	private boolean is24HourFormat(Context context) {
		return DateFormat.is24HourFormat(context);
	}
}
