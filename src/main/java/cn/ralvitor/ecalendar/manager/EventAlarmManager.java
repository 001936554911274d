/*
 * Works out when each enabled alarm from CalendarDbManager.queryFixedEvents rings next. refresh
 * rebuilds two lists under the instance lock: all enabled alarms, and the subset whose next time
 * lies after the moment refresh began. computeNext picks one rule per alarm in a fixed order: a
 * future snooze, then one-shot alarms on their notify date, then repeating alarms counted from
 * their start date or from now. Holiday-skipping alarms go through getNextAvailableDate. The
 * static helpers return 0 when no time can be found, and that keeps an alarm out of the pending
 * list.
 */
package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 闹钟（sub_catid 5001）的下次响铃时间。refresh 从数据库读出全部闹钟，为每个开着的闹钟算出下次
 * 响铃时间（小睡中的按小睡时间，一次性的按提醒日期，跳过节假日的按下一个工作日，其余按所选星期），
 * getAlarms 给出其中还没到时间的，交给 AlarmManager 逐个设定。
 */
public class EventAlarmManager {
	private static EventAlarmManager instance = null;

	private final Context context;
	/** 所有开着的闹钟（含已过时的一次性闹钟）。 */
	private final ArrayList<AlarmRecordBean> enabledAlarms = new ArrayList<AlarmRecordBean>();
	/** 下次响铃时间在将来的闹钟。 */
	private final ArrayList<AlarmRecordBean> pendingAlarms = new ArrayList<AlarmRecordBean>();

	EventAlarmManager(Context context) {
		this.context = context;
	}

	/**
	 * Stores the application context, so the process-wide singleton never keeps an activity alive.
	 */
	public static synchronized EventAlarmManager getInstance(Context context) {
		if (instance == null) {
			instance = new EventAlarmManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 重新读出全部闹钟并计算下次响铃时间。数据库随时会改，所以每次都重读。
	 */
	public synchronized void refresh(boolean force) {
		// Both lists are emptied first, so a null cursor leaves them empty rather than stale.
		enabledAlarms.clear();
		pendingAlarms.clear();
		// Taken once, so every alarm in this pass is measured against the same moment.
		long now = System.currentTimeMillis();
		Cursor c = CalendarDbManager.getInstance(context).queryFixedEvents();
		if (c != null) {
			try {
				while (c.moveToNext()) {
					AlarmRecordBean alarm = readAlarm(c);
					// Such rows go into neither list, so getAlarmById cannot return them either.
					if (alarm.flag == 7 || alarm.isRing == 0) {
						continue;
					}
					computeNext(alarm, now);
					enabledAlarms.add(alarm);
					// Strictly later than now; a time of 0 from a failed computation, or a time
					// that has already passed, keeps the alarm out of pendingAlarms.
					if (alarm.nextRemindTimeMills > now) {
						pendingAlarms.add(alarm);
					}
				}
			} finally {
				c.close();
			}
		}
	}

	public void reloadAlarms(boolean force) {
		refresh(force);
	}

	/** 待设定的闹钟（下次响铃时间在将来），不会为 null。 */
	public synchronized ArrayList<AlarmRecordBean> getAlarms() {
		// A copy, so callers can iterate it while another thread runs refresh.
		return new ArrayList<AlarmRecordBean>(pendingAlarms);
	}

	/** 最近一次读出的开着的闹钟中 id 相符的一个，没有时为 null。 */
	public static AlarmRecordBean getAlarmById(Context context, int id) {
		EventAlarmManager manager = getInstance(context);
		synchronized (manager) {
			// refresh takes the same monitor again, which Java allows. If no alarm is enabled, the
			// list stays empty and every lookup re-reads the database.
			if (manager.enabledAlarms.isEmpty()) {
				manager.refresh(true);
			}
			for (AlarmRecordBean alarm : manager.enabledAlarms) {
				if (alarm.id == id) {
					return alarm;
				}
			}
		}
		return null;
	}

	/** 列顺序同 CalendarDbManager.EventColumns.fullColumns。 */
	private static AlarmRecordBean readAlarm(Cursor c) {
		AlarmRecordBean alarm = new AlarmRecordBean();
		EventFactory.readColumns(alarm, c);
		// 没有选星期的重复闹钟按一次性处理
		if (alarm.cycleWeek == 0) {
			alarm.cycle = 0;
		}
		alarm.setRing(alarm.data);
		alarm.parseSnoozeAtTime();
		return alarm;
	}

	/** 算出并填好下次响铃时间的各字段。 */
	private void computeNext(AlarmRecordBean alarm, long now) {
		// Passed as text such as "7:5" and parsed back into numbers by computeNextAlarmTime.
		String hm = alarm.startHour + ":" + alarm.startMinute;
		long next;
		long snooze = 0;
		try {
			// An empty or non-numeric snoozeAtTime leaves snooze at 0, which is never later than
			// now.
			snooze = Long.parseLong(alarm.snoozeAtTime);
		} catch (Exception e) {
		}
		Calendar start = Calendar.getInstance();
		// clear zeroes the milliseconds, so start is the exact minute of the start date.
		start.clear();
		start.set(alarm.startYear, alarm.startMonth - 1, alarm.startDate, alarm.startHour, alarm.startMinute, 0);
		if (snooze > now) {
			alarm.isSnoozing = true;
			next = snooze;
		} else if (alarm.cycle == 0) {
			next = computeNextAlarmTime(1, alarm.notifyYear + "-" + alarm.notifyMonth + "-" + alarm.notifyDate, hm, false);
			alarm.isTodayAlarmButPassed = next <= now && AppUtils.isToday(next);
		} else if (start.getTimeInMillis() > now) {
			// 开始日期还没到：从开始那天算起
			if (alarm.alarmBean != null && alarm.alarmBean.skip_holiday == 1) {
				next = computeNextAlarmTime(1, getNextAvailableDate(alarm.startYear, alarm.startMonth,
						alarm.startDate, alarm.startHour, alarm.startMinute), hm, false);
			} else {
				Calendar from = (Calendar) start.clone();
				// nextWeekday only returns times strictly after from. Moving back 1 ms lets the
				// start minute itself count: a Wednesday 08:00 start with Wednesday selected rings
				// at that 08:00.
				from.add(Calendar.MILLISECOND, -1);
				next = nextWeekday(from, AppUtils.cycleWeekToBits(alarm.cycleWeek), alarm.startHour, alarm.startMinute, false);
			}
		} else if (alarm.alarmBean != null && alarm.alarmBean.skip_holiday == 1) {
			// Counts from today; getNextAvailableDate moves on to tomorrow when today's alarm
			// minute has passed.
			int[] today = AppUtils.getTodayDate();
			next = computeNextAlarmTime(1, getNextAvailableDate(today[0], today[1], today[2],
					alarm.startHour, alarm.startMinute), hm, false);
		} else {
			next = computeNextAlarmTime(2, weekdayList(AppUtils.cycleWeekToBits(alarm.cycleWeek)), hm, false);
		}
		alarm.nextRemindTimeMills = next;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(next);
		alarm.nextYear = c.get(Calendar.YEAR);
		alarm.nextMonth = c.get(Calendar.MONTH) + 1;
		alarm.nextDate = c.get(Calendar.DATE);
		alarm.nextHour = c.get(Calendar.HOUR_OF_DAY);
		alarm.nextMinute = c.get(Calendar.MINUTE);
		int[] today = AppUtils.getTodayDate();
		// The number of days from today to the ring date, e.g. 1 for an alarm tomorrow.
		alarm.jiangeDays = AppUtils.daysBetween(today[0], today[1], today[2], alarm.nextYear, alarm.nextMonth, alarm.nextDate);
		alarm.nextString = alarm.nextYear + "-" + alarm.nextMonth + "-" + alarm.nextDate + " "
				+ AppUtils.formatTime(alarm.nextHour, alarm.nextMinute);
	}

	/** 七位星期串（周一在左）转为 "1,3,5"。 */
	private static String weekdayList(String bits) {
		StringBuilder sb = new StringBuilder();
		// For example, "1010100" gives "1,3,5". Any character other than '1' counts as not
		// selected.
		for (int i = 0; i < 7 && i < bits.length(); i++) {
			if (bits.charAt(i) == '1') {
				if (sb.length() > 0) sb.append(',');
				sb.append(i + 1);
			}
		}
		return sb.toString();
	}

	/**
	 * 响铃时间（毫秒）。type 1：text 为日期 "年-月-日"，就是那天的 hm（"时:分"）；
	 * type 2：text 为星期序号 "1,2,3"（1 为周一），是这些星期中晚于现在的最近一次 hm，
	 * excludeToday 为真时不算今天。text 无法解析时为 0。
	 */
	public static long computeNextAlarmTime(int type, String text, String hm, boolean excludeToday) {
		int hour = 0, minute = 0;
		try {
			// hm must hold both parts: "7" alone fails on t[1], and the method returns 0.
			String[] t = hm.split(":");
			hour = Integer.parseInt(t[0].trim());
			minute = Integer.parseInt(t[1].trim());
		} catch (Exception e) {
			return 0;
		}
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		// No comparison with the current time here, so a past date still gives its past time. An
		// empty date string from getNextAvailableDate already returned 0 above.
		if (type == 1) {
			try {
				String[] d = text.trim().split("-");
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]), hour, minute, 0);
				return c.getTimeInMillis();
			} catch (Exception e) {
				return 0;
			}
		}
		// Every type other than 1 is read as a weekday list. Entries outside 1..7 and non-numbers
		// are dropped, so " 1, 3,x,9" gives "1010000".
		boolean[] days = new boolean[7];
		for (String s : text.split(",")) {
			try {
				int d = Integer.parseInt(s.trim());
				if (d >= 1 && d <= 7) {
					days[d - 1] = true;
				}
			} catch (NumberFormatException e) {
			}
		}
		StringBuilder bits = new StringBuilder();
		for (boolean b : days) {
			bits.append(b ? '1' : '0');
		}
		return nextWeekday(Calendar.getInstance(), bits.toString(), hour, minute, excludeToday);
	}

	public static long getTimeMillis(int type, String text, String hm, boolean excludeToday) {
		return computeNextAlarmTime(type, text, hm, excludeToday);
	}

	/** from 之后（不含 from 这一刻）最近的、星期在 bits 中的 hour:minute；bits 全零时为 0。 */
	private static long nextWeekday(Calendar from, String bits, int hour, int minute, boolean excludeToday) {
		// With no day selected, the loop below could never match.
		if (bits.indexOf('1') < 0) {
			return 0;
		}
		long fromMillis = from.getTimeInMillis();
		Calendar c = (Calendar) from.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Eight days, so the same weekday a week later is reachable. For example, with only Monday
		// set, from Monday 09:00, and an alarm at 08:00: day 0 is already past, days 1–6 are not
		// Monday, and day 7 returns next Monday 08:00.
		for (int i = 0; i < 8; i++) {
			if (i > 0 || !excludeToday) {
				// DAY_OF_WEEK runs from Sunday = 1. This maps Monday to index 0 and Sunday to
				// index 6, matching the Monday-first bits.
				int w = c.get(Calendar.DAY_OF_WEEK) - 1; // 0 周日
				int index = w == 0 ? 6 : w - 1;          // 0 周一
				if (bits.charAt(index) == '1' && c.getTimeInMillis() > fromMillis) {
					return c.getTimeInMillis();
				}
			}
			c.add(Calendar.DATE, 1);
		}
		return 0;
	}

	/**
	 * 跳过节假日的闹钟的响铃日期 "年-月-日"：从给定日期起（那天的 hour:minute 已过则从次日起）
	 * 第一个工作日。法定休息日不算，调休上班的周末算。一年内找不到时为空串。
	 */
	public String getNextAvailableDate(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, 0);
		// Equal to now counts as passed, so the search starts from the next day.
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DATE, 1);
		}
		String where = ECalendarPrefs.getInstance(context).getWhereFes();
		for (int i = 0; i < 366; i++) {
			int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DATE);
			// The region string from the preferences selects which holiday table is consulted.
			int type = HolidayManager.queryHolidayType(context, y, m, d, where);
			int w = c.get(Calendar.DAY_OF_WEEK);
			boolean weekend = w == Calendar.SATURDAY || w == Calendar.SUNDAY;
			// 0 为放假，1 为调休上班
			if (type == 1 || (!weekend && type != 0)) {
				return y + "-" + m + "-" + d;
			}
			c.add(Calendar.DATE, 1);
		}
		return "";
	}

	public String getNextWorkday(int year, int month, int day, int hour, int minute) {
		return getNextAvailableDate(year, month, day, hour, minute);
	}
}
