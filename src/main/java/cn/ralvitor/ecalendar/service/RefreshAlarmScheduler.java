package cn.ralvitor.ecalendar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.record.CalendarDataHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps one widget-refresh alarm, set for the notify time of the first event due today. Each call
 * first cancels the alarm, so it is not set again when nothing is due today.
 */
public class RefreshAlarmScheduler {
	
	private Context context;
	private CalendarDataHelper calendarData;
	
	private static RefreshAlarmScheduler instance;
	
	private RefreshAlarmScheduler(Context context) {
		this.context = context;
	}
	
	public static RefreshAlarmScheduler getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton never holds an Activity.
			instance = new RefreshAlarmScheduler(context.getApplicationContext());
		}
		return instance;
	}
	
	public void rescheduleAlarm() {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent("cn.ralvitor.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK");
		// The action and request code -20000 must match those in setDailyAlarm, or cancel would
		// miss the alarm set there.
		PendingIntent sender = PendingIntent.getBroadcast(context, -20000,
				intent, 0);
		am.cancel(sender);
		
		if (calendarData == null) {
			calendarData = new CalendarDataHelper(context);
		} else {
			// The helper is reused across calls and reset so earlier filter or query state does
			// not carry over.
			calendarData.reset();
		}
		calendarData.setFilter(2, 2);
		
		final int todayDate[] = AppUtils.getTodayDate();
		ArrayList<CalendarEvent> calendarEvents = calendarData.queryEvents(todayDate[0], todayDate[1], -2, 1, false, true, false);
		// The refresh is scheduled at the time of the first event due today
		if (calendarEvents != null && calendarEvents.size() > 0) {
			final Calendar now = Calendar.getInstance();
			final int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			for (CalendarEvent calendarEvent: calendarEvents) {
				// Only an event whose notify date is today and whose notify time is still ahead
				// counts; the first match sets the alarm and ends the scan.
				if (calendarEvent.notifyYear == todayDate[0] &&
						calendarEvent.notifyMonth == todayDate[1] &&
						calendarEvent.notifyDate == todayDate[2] &&
						calendarEvent.notifyHour * 60 + calendarEvent.notifyMinute > nowMinutes) {
					setDailyAlarm(context, calendarEvent.notifyHour, calendarEvent.notifyMinute);
					return;
				}
			}
		}
	}
	
	private void setDailyAlarm(Context context,int notifyHour,int notifyMinute){ 
		AlarmManager am; 
		am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE); 
		Intent intent = new Intent("cn.ralvitor.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK"); 
		PendingIntent sender = PendingIntent.getBroadcast(context,
				-20000, intent, PendingIntent.FLAG_CANCEL_CURRENT); 
		// Only the hour, minute and second change, so the date stays today and a time already past
		// gives a trigger in the past. Milliseconds are kept from now.
		Calendar calendar = Calendar.getInstance(); 
		calendar.set(Calendar.HOUR_OF_DAY, notifyHour);
		calendar.set(Calendar.MINUTE, notifyMinute);
		calendar.set(Calendar.SECOND, 0);
		
		AppUtils.setAlarm(am, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	} 
}
