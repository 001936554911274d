/*
 * Schedules at most one daily broadcast for an ad update, sent at a random time in the evening.
 * Two dates stored in AdUpdatePrefs act as guards: the scheduling method does nothing if it has
 * already set the alarm today or the ad has already been updated today. After a successful
 * scheduling it records today's date.
 */
package cn.ralvitor.ecalendar.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.Calendar;
import java.util.Random;

public class AdUpdateAlarm {
	
	private static boolean isAdUpdatedToday(Context context){
		int[] ad = AppUtils.getCurrentDate();
		String adHasUpdateDate = ad[0]+"-"+ad[1]+"-"+ad[2];
		return AdUpdatePrefs.getInstance(context).getAdHasUpdateDate().equals(adHasUpdateDate);
	}
	
	private static boolean isAlarmStartedToday(Context context){
		int[] ad = AppUtils.getCurrentDate();
		String currDate = ad[0]+"-"+ad[1]+"-"+ad[2];
		return AdUpdatePrefs.getInstance(context).getAdHasStartAlarmManager().equals(currDate);
	}
	
	public static void scheduleAdUpdateAlarm(Context context){
		// Both dates are compared as "year-month-day" strings built from AppUtils.getCurrentDate,
		// so a stored value from any other day lets scheduling proceed.
		if(!isAlarmStartedToday(context) && !isAdUpdatedToday(context)){
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    	Intent adIntent = new Intent("cn.ralvitor.ecalendar_ACTION_UPDATE_AD_PER_DAY");
	    	// FLAG_CANCEL_CURRENT with this fixed request code and action replaces any pending
	    	// broadcast created the same way, so there is at most one scheduled ad update.
	    	PendingIntent alarmPendAdIntent = PendingIntent.getBroadcast(context, -30000, adIntent,PendingIntent.FLAG_CANCEL_CURRENT);
	    	Random random = new Random();
			int min = random.nextInt(60);
			int hour = random.nextInt(4);
			Calendar calendar = Calendar.getInstance();
			// The hour is 19 plus 0 to 3 and the minute is 0 to 59, so the time falls between
			// 19:00 and 22:59 of the current day; for example, hour 2 and minute 15 give 21:15:00.
			calendar.set(Calendar.HOUR_OF_DAY, 19 + hour);
			calendar.set(Calendar.MINUTE, min);
			calendar.set(Calendar.SECOND, 0);
			AppUtils.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendAdIntent);
			int[] currentDate = AppUtils.getCurrentDate();
			String currDate = currentDate[0]+"-"+currentDate[1]+"-"+currentDate[2];
			// Recording the date after setting the alarm makes any later call on the same day a
			// no-op.
			AdUpdatePrefs.getInstance(context).setAdHasStartAlarmManager(currDate);
		    AppUtils.logWithTag("开启后台updatead--startAlarmManager--"+AdUpdatePrefs.getInstance(context).getAdHasStartAlarmManager(), "update_ad_alarmmanager");
		}
	}
}
