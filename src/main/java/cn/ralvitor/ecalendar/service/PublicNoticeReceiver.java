package cn.ralvitor.ecalendar.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.SplashView;
import cn.ralvitor.ecalendar.bean.PublicNoticeItem;
import cn.ralvitor.ecalendar.common.CalendarUtils;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.MLog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.remind.AlarmRemindActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Receiver that schedules today's public-notice alarms, shows each notice when its alarm fires,
 * and drives a series of local reminder pushes after an install or update. Each shown or cancelled
 * notice triggers a reread, so only the next alarm time needs to be pending.
 */
public class PublicNoticeReceiver extends BroadcastReceiver {
	
	private static final String ACTION_PUBLIC_NOTICE_READ_NEXT = "cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_READ_NEXT";
	private static final String ACTION_PUBLIC_NOTICE_DB_CHANGE = "cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE";
	private static final String ACTION_PUBLIC_NOTICE_SHOW = "cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_SHOW";
	private static final String ACTION_PUBLIC_NOTICE_CANCEL = "cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_CANCEL";
	private static final String ACTION_PUBLIC_NOTICE_LOCAL_PUSH = "cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_LOCAL_PUSH";
	private static final String ACTION_PUBLIC_NOTICE_SHOW_LOCAL_PUSH = "cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_SHOW_LOCAL_PUSH";
	
	/**
	 * Orders notices by end hour, then end minute, then weekDay. The scheduling code treats
	 * weekDay as the second of the alarm time.
	 */
	class NoticeComparator implements Comparator {
		
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareNotices((PublicNoticeItem)lhs, (PublicNoticeItem)rhs);
		}
		
		public int compareNotices(PublicNoticeItem lh, PublicNoticeItem rh) {
			int ret = 0;
			if (lh.endHour > rh.endHour) {
				ret = 1;
			} else if (lh.endHour < rh.endHour) {
				ret = -1;
			} else {
				if (lh.endMinute > rh.endMinute) {
					ret = 1;
				} else if (lh.endMinute < rh.endMinute) {
					ret = -1;
				} else {
					if (lh.weekDay > rh.weekDay) {
						ret = 1;
					} else if (lh.weekDay < rh.weekDay) {
						ret = -1;
					} else {
						ret = 0;
					}
				}
			}
			return ret;
		}
	}
	
	/**
	 * Set before the read thread starts, so repeated READ_NEXT broadcasts do not start a second
	 * reader.
	 */
	boolean isReading = false;
	ArrayList<PublicNoticeItem> dayNotices	= new ArrayList<PublicNoticeItem>();
	private Context context;
	private ArrayList<PublicNoticeItem> allNotices = new ArrayList<PublicNoticeItem>();
	/**
	 * updateCurrentTime overwrites these before loadNotices and isUpcoming read them. month is
	 * 1-based.
	 */
	private int year = 2010;
	private int month = 12;
	private int day = 10;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private CnNongLiManager nongLiManager = null;
	
	Handler handler = new PublicNoticeHandler(this);
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		// The application context is kept because background threads use it after onReceive
		// returns.
		context = mContext.getApplicationContext();
		String action = intent.getAction();
		if (ACTION_PUBLIC_NOTICE_READ_NEXT.equals(action)) {
			if (!isReading) {
				isReading = true;
				new Thread(new ReadNextNoticeTask(this)).start();
			}
		} else if (ACTION_PUBLIC_NOTICE_DB_CHANGE.equals(action)) {
			MLog.d("读取一天的公共提醒并且添加");
			new Thread(new PublicNoticeRefreshTask(this)).start();
		} else if (ACTION_PUBLIC_NOTICE_SHOW.equals(action)) {
			Bundle bundle = new Bundle();
			// The notice id arrives as "id" here, but as "noticeId" on the cancel action.
			int id = intent.getIntExtra("id", -1);
			Intent activityIntent = new Intent(mContext, AlarmRemindActivity.class);
			bundle.putInt("festvial_id", id);
			bundle.putBoolean("isPublicNotice", true);
			activityIntent.putExtras(bundle);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A unique action per launch keeps this intent distinct from earlier launches for the
			// same id.
			activityIntent.setAction("action_" + id + "_" + System.currentTimeMillis());
			mContext.startActivity(activityIntent);
			// Asks for the next notice so the chain of alarms continues after this one.
			Intent next = new Intent(ACTION_PUBLIC_NOTICE_READ_NEXT);
			mContext.sendBroadcast(next);
		} else if (ACTION_PUBLIC_NOTICE_CANCEL.equals(action)) {
			AppUtils.showToast(this.context, R.string.cancelNotice);
			int id = intent.getIntExtra("noticeId", -1);
			cancelAlarm(mContext, id);
			Intent next = new Intent(ACTION_PUBLIC_NOTICE_READ_NEXT);
			mContext.sendBroadcast(next);
		} else if (ACTION_PUBLIC_NOTICE_LOCAL_PUSH.equals(action)) {
			scheduleLocalPush(mContext);
		} else if (ACTION_PUBLIC_NOTICE_SHOW_LOCAL_PUSH.equals(action)) {
			showLocalPush(mContext, intent);
		}
	}
	
	/**
	 * Gathers public notices for today and the next three days, keeps those that fall on today,
	 * and sorts them by time. The dayNotices lock stops scheduleAlarms from reading a half-filled
	 * list.
	 */
	final void loadNotices() {
		synchronized (dayNotices) {
			// Refreshes year, month and day, which the filter below compares against.
			updateCurrentTime();
			
			if (nongLiManager == null) {
				nongLiManager = new CnNongLiManager();
			}
			CalendarUtils cu = new CalendarUtils();
			if (allNotices != null) {
				allNotices.clear();
			}
			allNotices.addAll(cu.getPublicNoticesOfDay(context, year, month, day));
			// Calendar.MONTH is zero-based, so +1 matches the 1-based month used elsewhere. For
			// example, January gives 0 + 1 = 1.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 1);
			allNotices.addAll(cu.getPublicNoticesOfDay(context, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
			cal.add(Calendar.DAY_OF_MONTH, 1);
			allNotices.addAll(cu.getPublicNoticesOfDay(context, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
			cal.add(Calendar.DAY_OF_MONTH, 1);
			allNotices.addAll(cu.getPublicNoticesOfDay(context, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
			if (dayNotices != null) {
				dayNotices.clear();
			} else {
				dayNotices = new ArrayList<PublicNoticeItem>();
			}			
			for (PublicNoticeItem temp : allNotices) {
				if (temp.visibility == 0) { // 农历日期先转换成公历再比较
					if (nongLiManager == null) {
						nongLiManager = new CnNongLiManager();
					}
					// The category == 1 test is passed as the conversion flag. gd[0..2] are
					// compared as year, month and day.
					long[] gd = nongLiManager.nongliToGongli(temp.endYear,
							temp.endMonth, temp.endDay, (temp.category == 1));
					if (gd[0] == year && gd[1] == month && gd[2] == day) {
						dayNotices.add(temp);
					}
				} else { // 公历日期直接比较
					if (temp.endYear == year && temp.endMonth == month
							&& temp.endDay == day) {
						dayNotices.add(temp);
					}
				}
			}
			NoticeComparator comparator = new NoticeComparator();
			Collections.sort(dayNotices, comparator);
		}
	}
	
	
	/**
	 * Sets alarms only for the earliest upcoming time in the sorted list. Every notice at that
	 * exact hour, minute and weekDay gets its own alarm. Later times are scheduled when this alarm
	 * fires and READ_NEXT rereads the list.
	 */
	final void scheduleAlarms() {
		if (dayNotices != null) {
			MLog.d("读取一天的公共提醒的数量为-->" + dayNotices.size());
			synchronized (dayNotices) {
				if (!dayNotices.isEmpty()) {
					boolean isFirst = true;
					// Out-of-range starting values, replaced by the first upcoming notice before
					// the comparison below uses them.
					int hour = 25;
					int minute = 61;
					int second = 61;
					for (PublicNoticeItem temp : dayNotices) {
						// Because the list is sorted, the first notice that passes this test is
						// the earliest upcoming one.
						if (isUpcoming(temp)) {
							if (isFirst) {
								hour = temp.endHour;
								minute = temp.endMinute;
								second = temp.weekDay;
								isFirst = false;
							}
							if (temp.endHour == hour && temp.endMinute == minute && temp.weekDay == second) {
								// setAlarm always uses today's date with this notice's time.
								setAlarm(this.context, temp.id, temp.endHour, temp.endMinute, temp.weekDay);
								MLog.d("添加公众提醒--》" + temp.title + "提醒时间--->" + temp.endHour + ":" + temp.endMinute);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * True only when the notice time is strictly after now. Example: at 08:30:15, a notice at
	 * 08:30 with weekDay 20 is upcoming, and one with weekDay 15 is not.
	 */
	private boolean isUpcoming(PublicNoticeItem notice) {
		updateCurrentTime();
		return notice.endHour > hour
				|| notice.endHour == hour && notice.endMinute > minute
				|| notice.endHour == hour && notice.endMinute == minute
				&& notice.weekDay > second;
	}
	
	/**
	 * Date stores the year as an offset from 1900 and the month as zero-based. The +1900 and +1
	 * give the calendar year and a 1-based month.
	 */
	private void updateCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		Date tempDate = calendar.getTime();
		year = tempDate.getYear() + 1900;
		month = tempDate.getMonth() + 1;
		day = tempDate.getDate();
		hour = tempDate.getHours();
		minute = tempDate.getMinutes();
		second = tempDate.getSeconds();
	}

	/**
	 * The request code is derived from the id, so FLAG_CANCEL_CURRENT replaces any earlier alarm
	 * for the same notice.
	 */
	private void setAlarm(Context context, int id, int hour, int minute, int second) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent broadcastIntent = new Intent(ACTION_PUBLIC_NOTICE_SHOW);
		broadcastIntent.putExtra("id", id);
		PendingIntent filePi = PendingIntent.getBroadcast(context, AppUtils.getRequestCode(context, id, 2), broadcastIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		long triggerTime = calendar.getTimeInMillis();
		AppUtils.setAlarm(am, AlarmManager.RTC_WAKEUP, triggerTime, filePi);
	}

	public static void cancelAlarm(Context context, int id) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so the same action and request code as in
		// setAlarm identify the alarm.
		Intent intent = new Intent(ACTION_PUBLIC_NOTICE_SHOW);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AppUtils.getRequestCode(context, id, 2), intent,
				0);
		alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * Schedules the next of four local pushes at 20:00, on days 3, 5, 7 and 9 after the last
	 * update or install. Example: install on the 1st gives pushes on the 4th, 6th, 8th and 10th,
	 * tagged 4, 6, 8 and 10.
	 */
	private void scheduleLocalPush(Context mContext) {
		long oldTime = ECalendarPrefs.getInstance(mContext).getLastUpdateOrInstallTime();
		long nowTime = System.currentTimeMillis();
		long time = 0;
		Calendar calendar = Calendar.getInstance();
		// With no recorded install or update time, nothing is scheduled.
		if (oldTime != 0) {
			calendar.setTimeInMillis(oldTime);
			calendar.add(Calendar.DAY_OF_MONTH, 3);
			calendar.set(Calendar.HOUR_OF_DAY, 20);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			long startTime = calendar.getTimeInMillis();
			calendar.add(Calendar.DAY_OF_MONTH, 2);
			long time1 = calendar.getTimeInMillis();
			calendar.add(Calendar.DAY_OF_MONTH, 2);
			long time2 = calendar.getTimeInMillis();
			calendar.add(Calendar.DAY_OF_MONTH, 2);
			long time3 = calendar.getTimeInMillis();
			
			if (nowTime > oldTime && nowTime <= startTime) {
				time = startTime;
				setLocalPushAlarm(mContext, time, 4);
			} else if (nowTime > startTime && nowTime <= time1) {
				time = time1;
				setLocalPushAlarm(mContext, time, 6);
			} else if (nowTime > time1 && nowTime <= time2) {
				time = time2;
				setLocalPushAlarm(mContext, time, 8);
			} else if (nowTime > time2 && nowTime <= time3) {
				time = time3;
				setLocalPushAlarm(mContext, time, 10);
			} else {
				cancelAlarm(mContext, -40000);
			}
		}
	}
	
	private void setLocalPushAlarm(Context context, long time, int day) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_PUBLIC_NOTICE_SHOW_LOCAL_PUSH);
		intent.putExtra("theDay", day);
		// The fixed request code and FLAG_UPDATE_CURRENT keep at most one pending local push, with
		// its day extra replaced.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, -40000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AppUtils.setAlarm(am, AlarmManager.RTC_WAKEUP, time, pIntent);
	}

	/**
	 * Unknown day values show nothing. After a push is shown, LOCAL_PUSH is rebroadcast to
	 * schedule the following one.
	 */
	private void showLocalPush(Context mContext, Intent intent) {
		int day = intent.getIntExtra("theDay", 0);
		String ticker = null;
		if (day == 4) {
			ticker = mContext.getString(R.string.reminder_push_content1);
		} else if (day == 6) {
			ticker = mContext.getString(R.string.reminder_push_content2);
		} else if (day == 8) {
			ticker = mContext.getString(R.string.reminder_push_content3);
		} else if (day == 10) {
			ticker = mContext.getString(R.string.reminder_push_content4);
		}
		if (!TextUtils.isEmpty(ticker)) {
			Cursor pendingCursor = CalendarDbManager.getInstance(mContext).queryPublicNoticesPending();
			// Any pending public notice suppresses this push. It also returns before the
			// rebroadcast, so no further push is scheduled.
			if (pendingCursor != null && pendingCursor.getCount() > 0) {
				pendingCursor.close();
				return;
			}
			Intent ecalenderIntent = new Intent(mContext, ECalendar.class);
			ecalenderIntent.putExtra(SplashView.startActivityExtra, 11);
			PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, ecalenderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
			builder.setContentTitle(mContext.getString(R.string.app_name3))
					.setContentText(ticker).setSmallIcon(AppUtils.getNotificationIcon()).setAutoCancel(true)
					.setTicker(ticker).setContentIntent(pIntent)
					.setDefaults(Notification.DEFAULT_ALL);
			// The fixed notification id makes each push replace the previous one.
			notificationManager.notify(-91000, builder.build());
			mContext.sendBroadcast(new Intent(ACTION_PUBLIC_NOTICE_LOCAL_PUSH));
		}
	}
}
