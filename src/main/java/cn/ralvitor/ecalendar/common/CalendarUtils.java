/*
 * Works out when public notices fall. nextNoticeDate finds the next matching day from a given
 * date, ignoring the time of day. calcNotifyDate builds on it by adding the check that today's
 * reminder time has already passed. getPublicNoticesOfDay keeps the database rows whose next
 * occurrence is the queried day itself. Day arithmetic runs on EventFactory day numbers in the
 * notice's own calendar, and CnNongLiManager converts solar dates to lunar. removeNoticeEvents and
 * clearPublicNotices cancel alarms through PublicNoticeReceiver before the rows change;
 * refreshNotice and cancelNoticeReminder only delegate to removeNoticeEvents.
 */
package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.PublicNoticeItem;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.service.PublicNoticeReceiver;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 公众提醒（PublicNotice 表）的日期计算、按天读取和闹钟清理。
 * <p>
 * 提醒类型 type：0 指定时间（一次），1 每年某月某日，2 每月某日，3 每天（remind_week 为星期掩码时只在
 * 那几天），4、5 从指定日期起每隔 interval 天。cal 为 1 是公历，0 是农历。
 */
public class CalendarUtils {

	/**
	 * 公众提醒从某天（含）起的下一次提醒日期。当天的提醒时刻（hour:minute:second）已过时从第二天算起；
	 * 早于 startTime（毫秒，0 为不限）那天的日子不算。日期按提醒自己的历法给出。
	 *
	 * @return [0] 距这天的天数（一次性且已过去的为负），[1][2][3] 下一次的年、月、日
	 */
	public static int[] calcNotifyDate(boolean isSolar, int year, int month, int day, boolean isLeap, int noticeYear,
			int noticeMonth, int noticeDay, int type, int remindWeek, int interval, int hour, int minute, int second,
			long startTime) {
		Calendar now = Calendar.getInstance();
		int[] result = nextNoticeDate(isSolar, year, month, day, isLeap, noticeYear, noticeMonth, noticeDay, type,
				remindWeek, interval, startTime);
		// Seconds since midnight, so 14:30:05 gives 52205.
		int nowSeconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		// Only repeating types are retried, and only when the queried day is today and an
		// occurrence. A reminder time equal to now counts as passed.
		if (result[0] == 0 && type != 0 && isToday(isSolar, year, month, day, isLeap, now)
				&& hour * 3600 + minute * 60 + second <= nowSeconds) {
			// 今天这次已经过了，从明天找
			int[] tomorrow = addDays(isSolar, year, month, day, isLeap, 1);
			result = nextNoticeDate(isSolar, tomorrow[0], tomorrow[1], tomorrow[2], tomorrow[3] == 1, noticeYear,
					noticeMonth, noticeDay, type, remindWeek, interval, startTime);
			// The search from tomorrow counts days from tomorrow, so adding 1 makes the result
			// relative to the original day again.
			result[0] += 1;
		}
		return result;
	}

	/**
	 * 落在公历某天的公众提醒，每个提醒时刻一项：end* 为那天按提醒历法的日期（category 为 1 表示闰月），
	 * endHour、endMinute、weekDay（秒）为提醒时刻，visibility 为历法（1 公历，0 农历）。
	 */
	public static ArrayList<PublicNoticeItem> getPublicNoticesOfDay(Context context, int year, int month, int day) {
		ArrayList<PublicNoticeItem> notices = new ArrayList<PublicNoticeItem>();
		// nl[0..2] are the lunar year, month and day, and nl[6] is the leap-month flag used below.
		long[] nl = new CnNongLiManager().calGongliToNongli(year, month, day);
		// Both the solar and the lunar form of the day are passed, so notices kept in either
		// calendar can match.
		Cursor c = CalendarDbManager.getInstance(context).queryPublicNoticesByDate(year, month, day, (int) nl[0],
				(int) nl[1], (int) nl[2]);
		if (c == null) {
			return notices;
		}
		while (c.moveToNext()) {
			// 列见 CalendarDbManager.PublicNoticeTable.columns；flag 为 1 的是待清除的旧行
			if (c.getInt(31) == 1) {
				continue;
			}
			PublicNoticeItem item = new PublicNoticeItem();
			item.id = c.getInt(0);
			item.sid = c.getString(1);
			item.title = c.getString(2);
			item.content = c.getString(4) == null ? "" : c.getString(4);
			item.visibility = c.getInt(8);
			// The columns land in fields whose names do not match their role. As the
			// nextNoticeDate call below shows, syncState carries the type, remindMode the week
			// mask, priority the interval and createTime the start time. Likewise updateTime is
			// the stop time and repeatCount the reminder second.
			item.syncState = c.getInt(9);
			item.sortTime = c.getLong(10);
			item.createTime = c.getLong(11);
			item.updateTime = c.getLong(12);
			item.remindMode = c.getInt(13);
			item.priority = c.getInt(14);
			item.year = c.getInt(16);
			item.month = c.getInt(17);
			item.day = c.getInt(18);
			item.hour = c.getInt(19);
			item.minute = c.getInt(20);
			item.repeatCount = c.getInt(21);
			boolean solar = item.visibility == 1;
			int[] date = solar ? new int[] { year, month, day } : new int[] { (int) nl[0], (int) nl[1], (int) nl[2] };
			boolean leap = !solar && nl[6] == 1;
			// The notice is kept only when this day is itself an occurrence, that is when next[0]
			// is 0.
			int[] next = nextNoticeDate(solar, date[0], date[1], date[2], leap, item.year, item.month, item.day,
					item.syncState, item.remindMode, item.priority, item.createTime);
			// 过了停止时间的不再提醒
			if (next[0] != 0 || (item.updateTime > 0 && dayStart(year, month, day) > item.updateTime)) {
				// Only the day's local midnight is compared. A stop time later that same day
				// therefore still keeps the notice, and an updateTime of 0 means there is no stop
				// time.
				continue;
			}
			item.endYear = date[0];
			item.endMonth = date[1];
			item.endDay = date[2];
			item.category = leap ? 1 : 0;
			item.endHour = item.hour;
			item.endMinute = item.minute;
			item.weekDay = item.repeatCount;
			notices.add(item);
		}
		// The cursor is closed only on the normal path after the loop.
		c.close();
		return notices;
	}

	/**
	 * 取消某个公众提醒各个提醒时刻的闹钟。表里的行由调用方随后删除或改写，接收器收到
	 * PUBLIC_NOTICE_DB_CHANGE 后按新表重排闹钟。
	 */
	public static void removeNoticeEvents(Activity activity, long noticeId) {
		Cursor c = CalendarDbManager.getInstance(activity).queryPublicNoticeIds(noticeId);
		if (c == null) {
			return;
		}
		while (c.moveToNext()) {
			// Column 0 is the id the alarm was scheduled under.
			PublicNoticeReceiver.cancelAlarm(activity, c.getInt(0));
		}
		c.close();
	}

	public static void refreshNotice(Activity activity, long noticeId) {
		removeNoticeEvents(activity, noticeId);
	}

	public static void cancelNoticeReminder(Activity activity, long noticeId) {
		removeNoticeEvents(activity, noticeId);
	}

	/** 取消全部公众提醒的闹钟并清空公众提醒表，随后由新取到的列表重建。 */
	public static void clearPublicNotices(Activity activity) {
		CalendarDbManager dbManager = CalendarDbManager.getInstance(activity);
		Cursor c = dbManager.queryAllPublicNotices();
		if (c != null) {
			while (c.moveToNext()) {
				PublicNoticeReceiver.cancelAlarm(activity, c.getInt(0));
			}
			c.close();
		}
		// The table is cleared after the loop, so every row's alarm is cancelled before its row is
		// gone.
		dbManager.clearPublicNotices();
	}

	// 不看提醒时刻的下一次日期
	private static int[] nextNoticeDate(boolean isSolar, int year, int month, int day, boolean isLeap, int noticeYear,
			int noticeMonth, int noticeDay, int type, int remindWeek, int interval, long startTime) {
		int[] from = new int[] { year, month, day, isLeap ? 1 : 0 };
		int skipped = 0;
		// A start day later than the given day moves the search there. For example, from the 1st
		// with a start on the 10th, gap is 9, the search runs from the 10th, and 9 is added to the
		// result.
		if (startTime > 0) {
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(startTime);
			int[] startDate = fromSolar(isSolar, start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
					start.get(Calendar.DAY_OF_MONTH));
			int gap = (int) (EventFactory.toDayNumber(isSolar, startDate[0], startDate[1], startDate[2], startDate[3] == 1)
					- EventFactory.toDayNumber(isSolar, year, month, day, isLeap));
			if (gap > 0) {
				from = startDate;
				skipped = gap;
			}
		}
		int[] next;
		switch (type) {
		case 1:
			next = EventFactory.calculateCycleDate(isSolar, from[0], from[1], from[2], from[3] == 1, 0, noticeMonth,
					noticeDay, 1, 0);
			break;
		case 2:
			next = EventFactory.calculateCycleDate(isSolar, from[0], from[1], from[2], from[3] == 1, 0, noticeMonth,
					noticeDay, 2, 0);
			break;
		case 3:
			// The seven low bits of remindWeek are the weekday mask; an empty mask selects cycle
			// mode 6 instead of 3.
			next = EventFactory.calculateCycleDate(isSolar, from[0], from[1], from[2], from[3] == 1, 0, noticeMonth,
					noticeDay, (remindWeek & 127) == 0 ? 6 : 3, remindWeek);
			break;
		case 4:
		case 5:
			long base = EventFactory.toDayNumber(isSolar, noticeYear, noticeMonth, noticeDay, false);
			long fromDay = EventFactory.toDayNumber(isSolar, from[0], from[1], from[2], from[3] == 1);
			// An interval of 0 or below is treated as 1.
			int step = Math.max(interval, 1);
			// The result is the first multiple of step on or after fromDay, rounded up. For
			// example, base 100, fromDay 107 and step 5 give (7+4)/5 = 2, so the target is 110 and
			// the result is 3 days. A fromDay at or before base gives base itself.
			long target = fromDay <= base ? base : base + ((fromDay - base + step - 1) / step) * step;
			int[] date = EventFactory.fromDayNumber(isSolar, target);
			next = new int[] { (int) (target - fromDay), date[0], date[1], date[2] };
			break;
		default:
			next = EventFactory.calculateCycleDate(isSolar, from[0], from[1], from[2], from[3] == 1, noticeYear,
					noticeMonth, noticeDay, 0, 0);
			break;
		}
		// Adds back the days jumped to reach the start date.
		return new int[] { next[0] + skipped, next[1], next[2], next[3] };
	}

	private static boolean isToday(boolean isSolar, int year, int month, int day, boolean isLeap, Calendar now) {
		// The current moment is always turned into a solar day number here.
		return EventFactory.toDayNumber(isSolar, year, month, day, isLeap) == EventFactory.toDayNumber(true,
				now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), false);
	}

	private static long dayStart(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is local midnight; the month - 1 is there
		// because Calendar months are 0-based.
		c.clear();
		c.set(year, month - 1, day);
		return c.getTimeInMillis();
	}

	private static int[] addDays(boolean isSolar, int year, int month, int day, boolean isLeap, int days) {
		return EventFactory.fromDayNumber(isSolar, EventFactory.toDayNumber(isSolar, year, month, day, isLeap) + days);
	}

	// 公历日期换成所用历法：[0] 年，[1] 月，[2] 日，[3] 是否闰月
	private static int[] fromSolar(boolean isSolar, int year, int month, int day) {
		if (isSolar) {
			return new int[] { year, month, day, 0 };
		}
		// Uses the same array layout as getPublicNoticesOfDay, with index 6 as the leap flag.
		long[] nl = new CnNongLiManager().calGongliToNongli(year, month, day);
		return new int[] { (int) nl[0], (int) nl[1], (int) nl[2], (int) nl[6] };
	}
}
