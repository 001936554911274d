package cn.ralvitor.ecalendar.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.TimesBean;
import cn.ralvitor.ecalendar.common.AdUpdateAlarm;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.Constants;
import cn.ralvitor.ecalendar.common.DayEventLoader;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.common.MLog;
import cn.ralvitor.ecalendar.common.WeatherNotifier;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.EventAlarmManager;
import cn.ralvitor.ecalendar.nongliManager.CnJieQiManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.push.PushScheduler;
import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.remind.AlarmRemindActivity;
import cn.ralvitor.ecalendar.sign.CreditNoticeScheduler;
import cn.ralvitor.ecalendar.tools.share.WeiboShareHelper;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticesReceiver extends BroadcastReceiver {
	boolean nextNoticeRunning = false;
	ArrayList<CalendarEvent> reminders = new ArrayList<CalendarEvent>();
	private ArrayList<CalendarEvent> todayNotices = new ArrayList<CalendarEvent>();
	private int currentYear = 2010, currentMonth = 12, currentDay = 10;
	private int currentHour = 0, currentMinute = 0;
	private int lunarYear = 2010;
	String weekDayName = "", lunarMonthName = "", lunarDateName = "";
	String dayHintText = "";
	Handler noticeHandler;
	Runnable delayedRefreshRunnable;
	private CnNongLiManager nongLiManager = null;
	private boolean showAllDayNotices = true;
	private boolean showOtherNotices = true;
	private AppSettings prefs = null;

	Context appContext;

	public NoticesReceiver() {
		noticeHandler = new NoticesHandler(this);
		delayedRefreshRunnable = new NextAlarmBroadcastTask(this);
	}

	@Override
	public synchronized void onReceive(Context cxt, Intent intent) {
		appContext = cxt.getApplicationContext();
		String action = intent.getAction();
		if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GETNEEDREMINDID".equals(action)) {
			BroadcastReceiver.PendingResult pendingResult = null;
			// goAsync exists from API 11 on. Below that the task gets a null result, and the
			// broadcast is not kept alive past onReceive.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				pendingResult = goAsync();
			}

			PowerManager.WakeLock wl = AlarmWakeLock.createWakeLock(cxt);
			wl.acquire();
			AsyncWorker.execute(new NoticeBroadcastTask(this,cxt, intent, pendingResult, wl));
		}
		else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")) {
			int isQiangzhi =intent.getIntExtra("isQiangzhi", 0);
			Message msg = noticeHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = isQiangzhi;
			noticeHandler.sendMessage(msg);
		}
		else if (action.equals("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification")) {
			noticeHandler.sendEmptyMessage(2);
		}
		else if (action.equals("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification")) {
			noticeHandler.sendEmptyMessage(3);
		}
		else if (action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_RingStateChanged")) {
			rescheduleAllNotices(appContext);
			noticeHandler.sendEmptyMessage(1);
		}
		else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GetNextNotice".equals(action)) {
			// While this flag is true, further GetNextNotice broadcasts start no new thread. This
			// branch never clears it.
			if (nextNoticeRunning == false) {
				nextNoticeRunning = true;
				new Thread(new NoticeRefreshTask(this)).start();
			}
		}
		else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged".equals(action)) {
			AdUpdateAlarm.scheduleAdUpdateAlarm(cxt);
			DayEventLoader.refresh(cxt);
			PushScheduler.scheduleStoredPushes(cxt);
			WeatherNotifier.getInstance(cxt).scheduleWeatherNotice();
			CreditNoticeScheduler.getInstance(cxt).scheduleNotice();
			cancelHolidayCheck(appContext);
			if (AppUtils.isHolidayNoticeEnabled()) {
				Date d = new Date();
				// Fields are joined without zero padding. The string is only compared with the
				// stored value, so the holiday check is scheduled at most once per distinct
				// string.
				String now = "" + (d.getYear() + 1900) + (d.getMonth() + 1) + (d.getDate());
				AppSettings appsetting = AppSettings.getInstance(appContext);
				if (!now.equals(appsetting.getHolidayCheckDate())) {
					appsetting.setHolidayCheckDate(now);
					scheduleHolidayCheck(appContext);
				}
			}
			// The current date must be refreshed before setDateStamp so that the stamp stores
			// today.
			refreshCurrentDate();
			AppSettings.getInstance(appContext).setDateStamp(currentYear, currentMonth, currentDay);
			noticeHandler.sendEmptyMessage(0);
			noticeHandler.sendEmptyMessage(10);
			Thread refreshNotice = new Thread(new NoticeFullRefreshTask(this));
			refreshNotice.start();
		}
		else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_ShowNotice".equals(action)) {
			Bundle bundle = new Bundle();
			int noticeid = intent.getIntExtra("id", 0);
			boolean isDelay = intent.getBooleanExtra("isDelay", false);
			// Ids in the 24 slots ending at DayEventLoader.maxNoticeId are shown only when
			// hour*100+minute is from 955 to 1005, e.g. 9:58 gives 958 and shows, while 10:06
			// gives 1006 and is suppressed. A delayed notice always shows.
			boolean curTime = (noticeid <= DayEventLoader.maxNoticeId) && (noticeid > DayEventLoader.maxNoticeId - 24);
			boolean show = true;
			if (curTime) {
				int[] c = AppUtils.getCurrentTimeFields();
				int time = c[3] * 100 + c[4];
				show = (time > 1005 || time < 955) ? false : true;
			}

			if (show || isDelay) {
				Intent activityIntent = new Intent(cxt, AlarmRemindActivity.class);
				bundle.putInt("festvial_id", noticeid);
				activityIntent.putExtras(bundle);
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The id and timestamp make each launch intent distinct.
				activityIntent.setAction("action_" + noticeid + "_" + System.currentTimeMillis());
				cxt.startActivity(activityIntent);
			}
			// After a notice, the next one is requested so the chain of alarms continues.
			cxt.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GetNextNotice"));
		}
		else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_AddOneNotice".equals(action)) {
			noticeHandler.sendEmptyMessage(1);
			noticeHandler.sendEmptyMessage(3);
			RefreshAlarmScheduler.getInstance(ApplicationManager.appContext).rescheduleAlarm();
		}
		else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_DelOneNotice".equals(action) || "cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_UpdateOneNotice".equals(action)) {
			// Positive ids are mapped to their alarm request code. Zero or negative ids are used
			// directly as the request code, like the fixed codes -1 to -4.
			int id = intent.getIntExtra("noticeId", -1000);
			if (id > 0) {
				cancelAlarm(appContext, AppUtils.getAlarmRequestCode(appContext, id, 1));
			}
			else {
				cancelAlarm(appContext, id);
			}
			noticeHandler.sendEmptyMessage(1);
			noticeHandler.sendEmptyMessage(3);
			RefreshAlarmScheduler.getInstance(ApplicationManager.appContext).rescheduleAlarm();
		}
		else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA".equals(action)) {
			noticeHandler.sendEmptyMessage(0);
			noticeHandler.sendEmptyMessage(1);
			noticeHandler.sendEmptyMessage(3);
			RefreshAlarmScheduler.getInstance(ApplicationManager.appContext).rescheduleAlarm();
		}
		else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_Jiaban".equals(action)) {
			showHolidayNotice();
		}
		else if ("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DELAY_SHARE".equals(action)) {
			long sendCat = intent.getLongExtra("time", 0);
			Message msg = new Message();
			msg.what = 5;
			msg.obj = sendCat + "";
			noticeHandler.sendMessage(msg);
		}
		else if ("cn.ralvitor.ecalendar_ACTION_SUISENT_NOTICESNOOZE_CANCEL".equals(action)) {
			AppUtils.showToast(appContext, R.string.cancelNotice);
			// The default here is -1, so a missing extra cancels the alarm with request code -1.
			int id = intent.getIntExtra("noticeId", -1);
			if (id > 0) {
				cancelAlarm(appContext, AppUtils.getAlarmRequestCode(appContext, id, 1));
			}
			else {
				cancelAlarm(appContext, id);
			}
		}
		else if ("cn.ralvitor.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK".equals(action)) {
			AppUtils.debugLog("ACTION_WIDGET_NEED_REFRESH_TASK刷新！！");
			noticeHandler.sendEmptyMessage(2);
			RefreshAlarmScheduler.getInstance(ApplicationManager.appContext).rescheduleAlarm(); 
		}
	}

	void sendSharedNotices(String sendTime, Context cxt) {
		WeiboShareHelper shareHelper = WeiboShareHelper.getInstance(cxt);
		CalendarDbManager appdbhelper = CalendarDbManager.getInstance(cxt);
		Cursor c = null;
		// Any failure while reading or sharing is swallowed. The cursor is still closed, and the
		// delayed-share alarm below is cancelled either way.
		try {
			c = appdbhelper.queryDelayedSharesByDate(sendTime);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				String catName;
				String imgpath;
				String content;
				String id;
				while (!c.isAfterLast()) {
					catName = c.getString(c.getColumnIndexOrThrow("sendCat"));
					imgpath = c.getString(c.getColumnIndexOrThrow("imgpath"));
					content = c.getString(c.getColumnIndexOrThrow("content"));
					id = c.getString(c.getColumnIndexOrThrow("id"));
					if (!TextUtils.isEmpty(catName)) {
						shareHelper.shareText(content, catName, imgpath, true, id);
					}

					c.moveToNext();
				}
			}
		}
		catch (Exception e) {
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		AlarmManager aManager = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DELAY_SHARE");
		// The request code is sendTime as a long cast to int, keeping its low 32 bits. It must be
		// derived the same way wherever this alarm is set. parseLong sits outside the try, so a
		// non-numeric sendTime throws.
		PendingIntent pi = PendingIntent.getBroadcast(cxt, (int) Long.parseLong(sendTime), intent, 0);
		aManager.cancel(pi);
	}

	private void showHolidayNotice() {// 节日调休，明天正常上班
		Intent intent = new Intent(appContext, ECalendar.class);
		intent.putExtra("action", 1);
		PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
		builder.setContentTitle("注意：明天节假日调休")
				.setContentText("亲，明天要正常上班噢!请检查下你的起床闹钟是否需要调整.")
				.setSmallIcon(AppUtils.getNotificationIcon())
				.setAutoCancel(true)
				.setTicker("明天节假日调休")
				.setContentIntent(pi);
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Sound and vibration are used only from 7:00 to 20:59; at other hours only the light is
		// used.
		if (hour >= 7 && hour < 21) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		else {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		}
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 100 makes a repeated holiday notice replace the earlier one.
		manager.notify(100, builder.build());

	}

	/**
	 * Relies on reminders being sorted by hour and minute, as loadNotices leaves them. The first
	 * due reminder fixes the time, and only reminders at exactly that hour and minute get an
	 * alarm. Later times are picked up when ShowNotice broadcasts GetNextNotice after firing.
	 */
	public void scheduleDueNotices() {
		if (reminders == null) {
			return;
		}
		synchronized (reminders) {
			if(reminders.isEmpty()) {
				return;
			}
			// Out-of-range sentinels that no real reminder can match; they are replaced by the
			// first due reminder.
			int initHour = 25, initMinute = 61;
			boolean hasInit = false;
			prefs = AppSettings.getInstance(appContext);
			showAllDayNotices = prefs.isSoundEnabled();
			showOtherNotices = prefs.isShakeEnabled();
			prefs = null;
			MLog.d(Constants.noticeInBackground, "==start==将所有的提醒进行遍历查看===");
			for (CalendarEvent reminder : reminders) {
				boolean scheduleThis = false;
				MLog.d(Constants.noticeInBackground, 
						AppUtils.formatDate(ApplicationManager.appContext,reminder.notifyYear,reminder.notifyMonth,reminder.notifyDate,true)
						+ "   "+AppUtils.padZero(reminder.notifyHour)+":"+AppUtils.padZero(reminder.notifyMinute)+"@"+(reminder.title.equals("")?AppUtils.getCategoryName(appContext, reminder.catId):reminder.title)+"@"+reminder.note);
				if (reminder.subCatId == 998) {
					continue;
				}
				// 998 is always skipped. 999 follows the sound setting, 5001 is never filtered,
				// and every other sub-category follows the shake setting.
				if(reminder.subCatId == 999 ? !showAllDayNotices : (reminder.subCatId != 5001 && !showOtherNotices)){
					continue;
				}
				if (reminder.isRing != 0 && isNoticeDue(reminder)) {
					if (reminder.lineType == 8) {
						CalendarRecordBean record = (CalendarRecordBean) reminder;
						record.setRing(record.data);
						// 过滤掉已经结束的事件
						if (record.recordBean != null && 0 != record.recordBean.last_happen_date && record.recordBean.last_happen_date < Calendar.getInstance().getTimeInMillis()) {
							continue;
						}
					}
					if (!hasInit) {
						initHour = reminder.notifyHour;
						initMinute = reminder.notifyMinute;
						hasInit = true;
					}
					if (reminder.notifyHour == initHour && reminder.notifyMinute == initMinute) {
						scheduleThis = true;
					}
				}
				if (scheduleThis) {
					MLog.d(Constants.noticeInBackground, "★开启后台提醒★" + (reminder.title.equals("")?AppUtils.getCategoryName(appContext, reminder.catId):reminder.title)+"@"+reminder.note +"@"+
							AppUtils.padZero(reminder.notifyHour)+":"+AppUtils.padZero(reminder.notifyMinute));
					scheduleAlarm(appContext, reminder.id, reminder.notifyHour, reminder.notifyMinute);
				}
			}
			MLog.d(Constants.noticeInBackground, "==end==将所有的提醒进行遍历查看===");
			MLog.d(Constants.noticeInBackground, "                               (分割线)");
		}
	}

	/**
	 * Due means strictly after the current minute, so a reminder set for this very minute is not
	 * scheduled. Only hour and minute are compared, because loadNotices already keeps today's
	 * events alone.
	 */
	private boolean isNoticeDue(CalendarEvent reminder) {
		refreshCurrentDate();
		boolean notice_isvisible = false;
		if (reminder.notifyHour > currentHour || (reminder.notifyHour == currentHour && reminder.notifyMinute > currentMinute)) {
			notice_isvisible = true;
		}
		return notice_isvisible;
	}

	private void scheduleAlarm(Context cxt, int id, int hour, int minute) {
		AlarmManager alarmManager = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		Intent instanceIntent = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_ShowNotice");
		instanceIntent.putExtra("id", id);
		// cancelAlarm must rebuild the same action and request code to match this PendingIntent.
		// Matching ignores extras, so the id extra is not needed there.
		PendingIntent operation = PendingIntent.getBroadcast(cxt, AppUtils.getAlarmRequestCode(cxt, id, 1), instanceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		long triggerTime = c.getTimeInMillis();
		AppUtils.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, triggerTime, operation);
	}

	public static void cancelAlarm(Context context, int id) {
		AlarmManager alarmmgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_ShowNotice");
		PendingIntent operation = PendingIntent.getBroadcast(context, id, i, 0);
		alarmmgr.cancel(operation);
	}

	/**
	 * 取消已保存日期的提醒alarm
	 * 
	 * @param cxt
	 * 
	 */
	private void rescheduleAllNotices(Context cxt) {
		CnNongLiManager clManager = new CnNongLiManager();
		// The stamp is packed as year*10000 + month*100 + day, and division and modulo recover
		// each field.
		int datestamp = AppSettings.getInstance(cxt).getDateStamp();
		int yy = datestamp / 10000;
		int mm = datestamp % 10000 / 100;
		int dd = datestamp % 100;
		long[] lc = clManager.calGongliToNongli(yy, mm, dd);
		int lyear = (int) lc[0];
		int lmonth = (int) lc[1];
		int lday = (int) lc[2];

		try {
			Cursor all_notices = CalendarDbManager.getInstance(cxt).queryEventsByNextDate(yy, mm, dd, lyear, lmonth, lday, false);
			if (all_notices != null) {
				if (all_notices.moveToFirst()) {
					do {
						int tempId = all_notices.getInt(0);
						// Column 28 is read as subCatId, so this depends on the query's column
						// order. Alarms for 5001 are left in place.
						int subCatId = all_notices.getInt(28);
						if (subCatId != 5001) {
							cancelAlarm(cxt, AppUtils.getAlarmRequestCode(cxt, tempId, 1));
						}
					}
					while (all_notices.moveToNext());
				}
			}
			if (all_notices != null) {
				all_notices.close();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The fixed request codes -1 to -4 are always cancelled as well.
		cancelAlarm(cxt, -1);
		cancelAlarm(cxt, -2);
		cancelAlarm(cxt, -3);
		cancelAlarm(cxt, -4);
	}

	private void scheduleHolidayCheck(Context cxt) {
		AlarmManager alarmManager = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		Intent instanceIntent = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_Jiaban");
		// Shares request code -100 with cancelHolidayCheck. The alarm is set for 19:00 today, and
		// an RTC alarm set for a time already past fires at once.
		PendingIntent operation = PendingIntent.getBroadcast(cxt, -100, instanceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 19);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long triggerTime = c.getTimeInMillis();
		AppUtils.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, triggerTime, operation);
	}

	private void cancelHolidayCheck(Context cxt) {
		AlarmManager alarmmgr = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_Jiaban");
		PendingIntent operation = PendingIntent.getBroadcast(cxt, -100, i, 0);
		alarmmgr.cancel(operation);
	}

	private void refreshCurrentDate() {
		Calendar nowCalendar = Calendar.getInstance();
		Date d = nowCalendar.getTime();
		currentYear = d.getYear() + 1900;
		currentMonth = d.getMonth() + 1;
		currentDay = d.getDate();
		currentHour = d.getHours();
		currentMinute = d.getMinutes();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so zhouX needs seven entries starting with
		// Sunday.
		weekDayName = appContext.getResources().getStringArray(R.array.zhouX)[nowCalendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public void loadNotices() {
		synchronized (reminders) {
			refreshCurrentDate();
			if (nongLiManager == null) {
				nongLiManager = new CnNongLiManager();
			}
			long[] normalDate = nongLiManager.calGongliToNongli(currentYear, currentMonth, currentDay);
			lunarYear = (int) normalDate[0];
			// Index 6 nonzero marks a leap month, which gets the 闰 prefix. Month and day at
			// indices 1 and 2 are 1-based.
			if ((int) normalDate[6] == 0) {
				lunarMonthName = CnNongLiManager.lunarMonth[(int) normalDate[1] - 1];
			}
			else {
				lunarMonthName = "闰" + CnNongLiManager.lunarMonth[(int) normalDate[1] - 1];
			}
			lunarDateName = CnNongLiManager.lunarDate[(int) normalDate[2] - 1];
			FestivalManager fm = new FestivalManager();
			if (todayNotices != null) {
				todayNotices.clear();
			}
			// Collects today and the next three days, then today again with the third flag set.
			// Only entries that fall on today are kept below.
			todayNotices.addAll(fm.queryDayEvents(appContext, currentYear, currentMonth, currentDay, true, true, false, false));
			Calendar demo = Calendar.getInstance();
			demo.add(Calendar.DAY_OF_MONTH, 1);
			todayNotices.addAll(fm.queryDayEvents(appContext, demo.get(Calendar.YEAR), demo.get(Calendar.MONTH) + 1, demo.get(Calendar.DAY_OF_MONTH), true, true, false, false));
			demo.add(Calendar.DAY_OF_MONTH, 1);
			todayNotices.addAll(fm.queryDayEvents(appContext, demo.get(Calendar.YEAR), demo.get(Calendar.MONTH) + 1, demo.get(Calendar.DAY_OF_MONTH), true, true, false, false));
			demo.add(Calendar.DAY_OF_MONTH, 1);
			todayNotices.addAll(fm.queryDayEvents(appContext, demo.get(Calendar.YEAR), demo.get(Calendar.MONTH) + 1, demo.get(Calendar.DAY_OF_MONTH), true, true, false, false));
			todayNotices.addAll(fm.queryDayEvents(appContext, currentYear, currentMonth, currentDay, true, true, true, false));
			if (reminders != null) {
				reminders.clear();
			}
			else {
				reminders = new ArrayList<CalendarEvent>();
			}
			for (CalendarEvent event : todayNotices) {
				MLog.d(Constants.noticeInBackground, "看下后台提醒：" + event.title+"---"+event.note+"---"+event.notifyYear+"---"+event.notifyMonth+"---"+event.notifyDate);
				if (event.isRing == 0 || event.flag == 7) {
					continue;
				}
				if (event.isNormal == 0) {
					if (nongLiManager == null) {
						nongLiManager = new CnNongLiManager();
					}
					// Lunar events are converted to the solar calendar, with extraIndex 1 marking
					// a leap month. They are kept only if the result is today.
					long[] tmpDate = nongLiManager.nongliToGongli(event.notifyYear, event.notifyMonth, event.notifyDate, event.extraIndex == 1);
					if (tmpDate[0] == currentYear && tmpDate[1] == currentMonth && tmpDate[2] == currentDay) {
						// Cycle 6 expands into one copy per time, given in minutes since midnight,
						// e.g. 570 becomes 9:30.
						if (event.cycle == 6) {
							TimesBean tb = new TimesBean();
							tb.fromJson(event.toJson());
							tb.parseTimes(tb.data);
							for (Integer itTime : tb.times) {
								CalendarEvent event1 = new CalendarEvent();
								event1.fromJson(tb.toJson());
								event1.notifyHour = itTime / 60;
								event1.notifyMinute = itTime % 60;
								reminders.add(event1);
							}

						}
						else {
							reminders.add(event);
						}

					}
				}
				else {
					if (event.notifyYear == currentYear && event.notifyMonth == currentMonth && event.notifyDate == currentDay) {
						if (event.cycle == 6) {
							TimesBean tb = new TimesBean();
							tb.fromJson(event.toJson());
							tb.parseTimes(tb.data);
							for (Integer itTime : tb.times) {
								CalendarEvent event1 = new CalendarEvent();
								event1.fromJson(tb.toJson());
								event1.notifyHour = itTime / 60;
								event1.notifyMinute = itTime % 60;
								reminders.add(event1);
							}

						}
						else {
							reminders.add(event);
						}
					}
				}
			}
			ReminderComparator reminderComparator = new ReminderComparator();
			// Sorted ascending by time, which scheduleDueNotices depends on.
			Collections.sort(reminders, reminderComparator);
			dayHintText = buildDayHint(currentYear, currentMonth, currentDay);
		}
	}

	/**
	 * Builds text for today, tomorrow and the day after. Today falls back to the 三伏 or 三九 label
	 * when it has neither a solar term nor a notice.
	 */
	private String buildDayHint(int year, int month, int day) {
		StringBuffer dayHint = new StringBuffer();
		FestivalManager fmanager = new FestivalManager();
		CnJieQiManager cmanager = new CnJieQiManager(year, month);
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		String jieqistr;
		ArrayList<CalendarEvent> dayNotices = fmanager.queryDayNotices(appContext, year, month, day);
		jieqistr = buildNoticeText(cmanager.getJieQi(day), dayNotices);
		if (!TextUtils.isEmpty(jieqistr)) {
			dayHint.append("今天:" + jieqistr);
		}
		else {
			String[] shujiuShuFu = cmanager.getShuJiuOrShufu(day);// 判断今天是三伏或者三九
			if (shujiuShuFu != null && shujiuShuFu.length > 1 && !shujiuShuFu[1].equals("")) {
				dayHint.append("今天:" + shujiuShuFu[1]);
			}
		}
		dayNotices.clear();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		dayNotices = fmanager.queryDayNotices(appContext, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		// The solar-term manager is rebuilt when the day crosses into a new month, which also
		// covers a new year.
		if (calendar.get(Calendar.MONTH) + 1 != month) {
			cmanager = new CnJieQiManager(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
		}
		jieqistr = buildNoticeText(cmanager.getJieQi(calendar.get(Calendar.DAY_OF_MONTH)), dayNotices);
		if (!TextUtils.isEmpty(jieqistr)) {
			dayHint.append(" 明天:" + jieqistr);
		}
		dayNotices.clear();
		int hasInitMonth = calendar.get(Calendar.MONTH) + 1;
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		dayNotices = fmanager.queryDayNotices(appContext, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		if (calendar.get(Calendar.MONTH) + 1 != hasInitMonth) {
			cmanager = new CnJieQiManager(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
		}
		jieqistr = buildNoticeText(cmanager.getJieQi(calendar.get(Calendar.DAY_OF_MONTH)), dayNotices);
		if (!TextUtils.isEmpty(jieqistr)) {
			dayHint.append(" 后天:" + jieqistr);
		}
		dayNotices.clear();
		System.gc();
		return dayHint.toString();
	}

	final synchronized void reloadAsync() {
		Thread task = new Thread(new NoticeReloadTask(this));
		task.start();
	}

	void handleAlarmIntent(Context cxt, Intent intent) {
		if (alarmRemindManager == null) {
			alarmRemindManager = EventAlarmManager.getInstance(cxt);
		}
		alarmRemindManager.reloadAlarms(true);
		int id = intent.getIntExtra("alarmId", -1);
		AlarmRecordBean tempAlert = EventAlarmManager.getAlarmById(appContext, id);
		if (tempAlert != null) {
			AlarmWakeLock.acquireWakeLock(cxt);
			Intent activityIntent = new Intent(cxt, AlarmRemindActivity.class);
			activityIntent.putExtra("alarmId", tempAlert.id);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activityIntent.setAction("action_" + tempAlert.id + System.currentTimeMillis());
			cxt.startActivity(activityIntent);
		}
		// Removing the pending runnable first collapses repeated calls into one refresh, one
		// second after the last call.
		noticeHandler.removeCallbacks(delayedRefreshRunnable);
		noticeHandler.postDelayed(delayedRefreshRunnable, 1000);
	}

	/**
	 * Walks dayNotices backwards. jiejie is written once, ahead of the first event whose subCatId
	 * is not 998 or 999. If jiejie is empty nothing is prefixed, and if no event qualifies jiejie
	 * is written at the end.
	 */
	public String buildNoticeText(String jiejie, ArrayList<CalendarEvent> dayNotices) {
		StringBuilder noticeHint = new StringBuilder();
		int size = dayNotices.size();
		boolean hasAppend = TextUtils.isEmpty(jiejie) ? true : false;
		int year;
		for (int i = size - 1; i >= 0; i--) {
			CalendarEvent ce = dayNotices.get(i);
			if (!hasAppend && ce.subCatId != 998 && ce.subCatId != 999) {
				noticeHint.append(jiejie + " ");
				hasAppend = true;
			}
			if (ce.subCatId != 1003 && ce.subCatId != 1004 && ce.subCatId != 1005) {
				// 提醒文字格式，时间-记录 如： 10:00-SLAX;
				if (ce.subCatId == 1000) {
					// 特殊处理全天任务
					boolean isAllDayTask = false;
					try {
						JSONObject jsonObject = new JSONObject(ce.data);
						if (jsonObject.has("isAllDayTask")) {
							isAllDayTask = jsonObject.getBoolean("isAllDayTask");
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					if (isAllDayTask) {
						// All-day tasks get a fixed 10:00 label instead of their start time.
						noticeHint.append("10:00" + ce.title + " ");
					}
					else {
						noticeHint.append(AppUtils.padZero(ce.startHour) + ":" + AppUtils.padZero(ce.startMinute) + "-" + ce.title + " ");
					}
				} else if (ce.subCatId == 8001) {
					// Sub-category 8001 is assumed to be a CalendarRecordBean. extraToggle2 hides
					// the time, and an empty title falls back to the note.
					if (((CalendarRecordBean) ce).extraToggle2) {
						// 不显示时间
						noticeHint.append((TextUtils.isEmpty(ce.title) ? ce.note : ce.title) + " ");
					} else {
						noticeHint.append(
								AppUtils.padZero(ce.startHour) + ":" + AppUtils.padZero(ce.startMinute) + "-" + (TextUtils.isEmpty(ce.title) ? ce.note : ce.title) + " ");
					}
				} else if (ce.subCatId != 8002 && ce.subCatId != 4001) {
					noticeHint.append(ce.title + " ");
				}
			}
			else if (ce.subCatId == 1003) {
				// Age is counted in the calendar the event uses: currentYear for solar events,
				// lunarYear for lunar ones. Both years are set by loadNotices. A startYear of 0 or
				// less means no age is shown.
				year = ce.isNormal == 1 ? currentYear : lunarYear;
				noticeHint.append(ce.title);
				if (ce.startYear > 0) {
					noticeHint.append(AppUtils.getAgeText(year - ce.startYear, ce.subCatId));
				}
				else {
					noticeHint.append(" ");
				}
			}
			else if (ce.subCatId == 1004) {
				year = ce.isNormal == 1 ? currentYear : lunarYear;
				if (TextUtils.isEmpty(ce.title)) {
					// This writes the default name into the event object itself, not only into the
					// text.
					ce.title = appContext.getString(R.string.catid_name5);
				}
				if (ce.startYear > 0) {
					noticeHint.append(ce.title + AppUtils.getAgeText(year - ce.startYear, ce.subCatId));
				}
				else {
					noticeHint.append(ce.title);
				}
			}
			else {
				noticeHint.append(ce.title + " ");
			}
		}
		if (!hasAppend) {
			noticeHint.append(jiejie + " ");
		}
		return noticeHint.toString();
	}

	// 提醒的提示顺序比较
	class ReminderComparator implements Comparator<Object> {
		/**
		 * Orders by hour, then minute, and ties give 0. Collections.sort is stable, so equal times
		 * keep their load order.
		 */
		@Override
		public int compare(Object object1, Object object2) {
			return compareNotices((CalendarEvent) object1, (CalendarEvent) object2);
		}

		public int compareNotices(CalendarEvent notice1, CalendarEvent notice2) {
			if (notice1.notifyHour > notice2.notifyHour) {
				return 1;
			}
			if (notice1.notifyHour < notice2.notifyHour) {
				return -1;
			}
			if (notice1.notifyMinute > notice2.notifyMinute) {
				return 1;
			}
			if (notice1.notifyMinute < notice2.notifyMinute) {
				return -1;
			}
			return 0;
		}
	}

	public EventAlarmManager alarmRemindManager;
}
