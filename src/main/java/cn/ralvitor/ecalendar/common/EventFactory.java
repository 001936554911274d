/*
 * Builds event objects from database rows and works out on which day a repeating event next
 * happens. Every date is turned into a count of days since 1970-01-01 in UTC, compared as a plain
 * number, and turned back into a date. Lunar dates go through the shared CnNongLiManager on the
 * way in and on the way out. calculateCycleDate holds the rules for each repeat type and uses the
 * private helpers below it. The many other date methods forward to it unchanged.
 * calcLastHappenDate walks backwards one day at a time and asks it whether the event falls on each
 * day.
 */
package cn.ralvitor.ecalendar.common;

import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 事项的创建与重复日期的计算。
 * <p>
 * 重复类型 cycle：0 不重复，1 每年，2 每月，3 每周（cycleWeek 为星期掩码，七位二进制从高到低为周一到周日），
 * 4 每几个月，5 每几天，7 每几周（这三种的间隔数在 cycleWeek，从开始日算起；日程的重复面板这样存），
 * 6 每天多次（时刻在 data 的 times 中）。
 */
public class EventFactory {

	/**
	 * A UTC calendar has no daylight-saving gaps, so midnight of every date is an exact multiple
	 * of 86400000 ms and the day numbers come out as whole days.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	/**
	 * One converter is shared by all static methods, for lunar/Gregorian conversion and for month
	 * lengths.
	 */
	private static final CnNongLiManager lunarManager = new CnNongLiManager();

	/**
	 * 按类型取事项对象：待办（lineType 4）为 TodoRecordBean，闹钟（5001）为 AlarmRecordBean，其余为
	 * CalendarRecordBean，它按 lineType 解析自带数据。
	 */
	public static CalendarEvent createEvent(int lineType, int subCatId) {
		CalendarEvent event;
		if (lineType == 4) {
			event = new TodoRecordBean();
		} else if (subCatId == 5001) {
			event = new AlarmRecordBean();
		} else {
			event = new CalendarRecordBean();
		}
		event.lineType = lineType;
		event.subCatId = subCatId;
		return event;
	}

	/**
	 * 把游标当前行（列顺序同 CalendarDbManager.EventColumns.fullColumns）的各列原样填入事项，空值也照填。
	 */
	public static void readColumns(CalendarEvent event, Cursor c) {
		// The indexes are fixed positions in the row, and the cursor must already be on a row.
		// FestivalManager also reads columns 5 and 28 directly to choose the class before calling
		// this, so a change in column order must be made in both places.
		event.id = c.getInt(0);
		event.serverId = c.getString(1);
		event.flag = c.getInt(2);
		event.syncState = c.getInt(3);
		event.txTime = c.getLong(4);
		event.lineType = c.getInt(5);
		event.title = c.getString(6);
		event.note = c.getString(7);
		event.catId = c.getInt(8);
		event.isRing = c.getInt(9);
		event.ring = c.getString(10);
		event.isNormal = c.getInt(11);
		event.startYear = c.getInt(12);
		event.startMonth = c.getInt(13);
		event.startDate = c.getInt(14);
		event.startHour = c.getInt(15);
		event.startMinute = c.getInt(16);
		event.notifyYear = c.getInt(17);
		event.notifyMonth = c.getInt(18);
		event.notifyDate = c.getInt(19);
		event.notifyHour = c.getInt(20);
		event.notifyMinute = c.getInt(21);
		event.advance = c.getLong(22);
		event.cycle = c.getInt(23);
		event.cycleWeek = c.getInt(24);
		event.data = c.getString(25);
		event.otherData = c.getString(26);
		event.timeMillis = c.getLong(27);
		event.subCatId = c.getInt(28);
		event.formatVersionCode = c.getInt(29);
		event.extraTime = c.getLong(30);
	}

	/**
	 * 从某天（含）起，事项下一次发生的日期。日期都按事项自己的历法（isSolar 为公历，否则为农历，
	 * isLeap 说明 year/month 是否闰月）给出。
	 *
	 * @return [0] 距这天的天数（不重复且已过去的事项为负），[1][2][3] 下一次的年、月、日，
	 *         [4] 农历时下一次是否在闰月（1 为闰月）
	 */
	public static int[] calculateCycleDate(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		// Only this date uses isLeap. Start dates below are always converted with isLeap false.
		long today = toDayNumber(isSolar, year, month, day, isLeap);
		int[] result = new int[5];
		int[] next = null;
		// 开始日在这天之后时，第一次发生就是开始日；农历只认农历表里（1900 到 2100 年）的年份
		if (startYear > 0 && (isSolar || (startYear >= 1900 && startYear <= 2100))) {
			// Reached only for Gregorian starts or lunar starts inside the table range.
			long start = toDayNumber(isSolar, startYear, startMonth, startDay, false);
			// A non-repeating event always reports its start date, even one in the past, which
			// makes result[0] negative. A repeating event whose start is today or later first
			// happens on the start itself.
			if (cycle == 0 || start >= today) {
				next = new int[] { startYear, startMonth, startDay, 0 };
			}
		} else if (cycle == 0) {
			// With no usable start year, a one-off event is placed on its month and day in the
			// given year.
			next = new int[] { year, startMonth, startDay, 0 };
		} else {
			// A repeating event with no usable start year is treated as unanchored. nextMonthly
			// then skips its interval test, types 5 and 7 fall back to daily, and type 3 takes
			// today's weekday.
			startYear = 0;
		}
		if (next == null) {
			switch (cycle) {
			case 1:
				next = nextYearly(isSolar, year, startMonth, startDay, today);
				break;
			case 2:
				next = nextMonthly(isSolar, year, month, startDay, today, startYear, startMonth, 1);
				break;
			case 4:
				// An interval of zero or less in cycleWeek counts as 1.
				next = nextMonthly(isSolar, year, month, startDay, today, startYear, startMonth, Math.max(1, cycleWeek));
				break;
			case 5:
			case 7:
				// 从开始日起每隔 cycleWeek 天（周）一次；没有开始年份时按每天
				int step = Math.max(1, cycleWeek) * (cycle == 7 ? 7 : 1);
				if (startYear > 0) {
					long first = toDayNumber(isSolar, startYear, startMonth, startDay, false);
					// Rounds today's distance from the first day up to a multiple of step. Here
					// start is before today, because otherwise the start branch above would have
					// answered. Example: first 100, today 117, step 14 gives (17+13)/14 = 2, so
					// day 128, 11 days away. With today 114 the answer is 114 itself.
					next = fromDayNumber(isSolar, first + (today - first + step - 1) / step * step);
				} else {
					next = fromDayNumber(isSolar, today);
				}
				break;
			case 3:
				// Bit 6 is Monday and bit 0 is Sunday, so bit (6 - weekday) tests a day, where
				// weekday counts 0 for Monday.
				int mask = cycleWeek & 127;
				if (mask == 0) {
					// 只按开始日的星期重复
					int startWeekday = weekdayOf(startYear > 0 ? toDayNumber(isSolar, startYear, startMonth, startDay, false) : today);
					// A start on a Wednesday (weekday 2) gives 1 << 4 = 16.
					mask = 1 << (6 - startWeekday);
				}
				next = nextWeekly(isSolar, today, mask);
				break;
			case 6:
				// Several times a day means it happens today, distance 0.
				next = fromDayNumber(isSolar, today);
				break;
			default:
				// An unknown cycle returns its start date (or this year's) without checking
				// whether it has passed.
				next = new int[] { startYear > 0 ? startYear : year, startMonth, startDay, 0 };
				break;
			}
		}
		// The leap flag of the found date goes back into the conversion. Gregorian results always
		// carry 0 there.
		result[0] = (int) (toDayNumber(isSolar, next[0], next[1], next[2], next[3] == 1) - today);
		result[1] = next[0];
		result[2] = next[1];
		result[3] = next[2];
		result[4] = next[3];
		return result;
	}

	/**
	 * Same arguments and result as calculateCycleDate. Each method from here down to
	 * buildEventDates forwards to it in the same way.
	 */
	public static int[] calculateNextDate(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] calcNextDate(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] calcNotifyDate(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] calcRemindDays(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] calcDaysBetween(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] calcLunar(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] computeDates(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] computeDate(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] computeOccurrence(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] computeEventDate(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	public static int[] buildEventDates(boolean isSolar, int year, int month, int day, boolean isLeap,
			int startYear, int startMonth, int startDay, int cycle, int cycleWeek) {
		return calculateCycleDate(isSolar, year, month, day, isLeap, startYear, startMonth, startDay, cycle, cycleWeek);
	}

	/**
	 * 设了截止日期（recordBean.stop_date）的记录最后一次发生的时刻（毫秒）：截止日当天或之前的最后一次，
	 * 时刻取开始的时、分。截止日之前从未发生时返回开始的时刻。
	 */
	public static long calcLastHappenDate(CalendarRecordBean record) {
		// isNormal 1 means the event uses the Gregorian calendar.
		boolean solar = record.isNormal == 1;
		long start = toDayNumber(solar, record.startYear, record.startMonth, record.startDate, false);
		long last = start;
		// A non-repeating record, a missing recordBean, or a stop_date of zero or less leaves the
		// answer at the start day.
		if (record.cycle != 0 && record.recordBean != null && record.recordBean.stop_date > 0) {
			// stop_date is read in the device's own time zone. Its Gregorian date is then turned
			// into a UTC day number.
			Calendar stop = Calendar.getInstance();
			stop.setTimeInMillis(record.recordBean.stop_date);
			long stopDay = toDayNumber(true, stop.get(Calendar.YEAR), stop.get(Calendar.MONTH) + 1,
					stop.get(Calendar.DAY_OF_MONTH), false);
			// 从截止日往前找，第一天恰好发生的就是最后一次
			for (long d = stopDay; d >= start; d--) {
				// Each day is converted into the event's own calendar, with its leap flag, so the
				// check runs in the same calendar as the event's start.
				int[] date = fromDayNumber(solar, d);
				int[] next = calculateCycleDate(solar, date[0], date[1], date[2], date[3] == 1, record.startYear,
						record.startMonth, record.startDate, record.cycle, record.cycleWeek);
				// A distance of 0 means the event falls on day d. If stopDay is before start the
				// loop never runs and the start day is kept.
				if (next[0] == 0) {
					last = d;
					break;
				}
			}
		}
		// The answer is built as a Gregorian date whatever the event's calendar, because the
		// millisecond value comes from a Gregorian Calendar.
		int[] solarDate = fromDayNumber(true, last);
		Calendar c = Calendar.getInstance();
		c.clear();
		// Uses the local zone with seconds and milliseconds at zero, which clear() sets.
		c.set(solarDate[0], solarDate[1] - 1, solarDate[2], record.startHour, record.startMinute);
		return c.getTimeInMillis();
	}

	/**
	 * Both methods below return calcLastHappenDate(record) unchanged.
	 */
	public static long computeLastHappenDate(CalendarRecordBean record) {
		return calcLastHappenDate(record);
	}

	public static long getLastHappenDate(CalendarRecordBean record) {
		return calcLastHappenDate(record);
	}

	// 每年：今年（事项历法的年）的这个月日，已过则明年；公历 2 月 29 日只在闰年，农历小月的三十取当月最后一天
	private static int[] nextYearly(boolean isSolar, int year, int startMonth, int startDay, long today) {
		// Nine years, year to year + 8, are enough for 29 February to come round again. From 1897,
		// for example, the next one is in 1904.
		for (int y = year; y < year + 9; y++) {
			int d = startDay;
			int days = monthLength(isSolar, y, startMonth);
			// A Gregorian year without that day is skipped. A lunar month that is too short uses
			// its last day instead.
			if (d > days) {
				if (isSolar) {
					continue;
				}
				d = days;
			}
			if (toDayNumber(isSolar, y, startMonth, d, false) >= today) {
				return new int[] { y, startMonth, d, 0 };
			}
		}
		// Reached only when none of the nine years fits.
		return new int[] { year + 1, startMonth, startDay, 0 };
	}

	// 每 interval 个月（从开始的年月算起）：这个月的那一天，已过或本月没有这一天则往后找；农历小月的三十取当月最后一天
	private static int[] nextMonthly(boolean isSolar, int year, int month, int startDay, long today, int startYear,
			int startMonth, int interval) {
		int y = year, m = month;
		// Scans at most 25 × interval months, starting from today's month.
		for (int i = 0; i < 25 * interval; i++) {
			int d = startDay;
			int days = monthLength(isSolar, y, m);
			// Keeps only months a whole number of intervals after the start month. Example: start
			// 2023-11, interval 3, so 2024-02 gives 1×12 + 2 − 11 = 3, which is in step.
			boolean inStep = startYear <= 0 || ((y - startYear) * 12 + m - startMonth) % interval == 0;
			// Gregorian months lacking the day are skipped, so the 31st skips 30-day months. Lunar
			// months clamp the day to the month's length.
			if (inStep && (d <= days || !isSolar)) {
				d = Math.min(d, days);
				if (toDayNumber(isSolar, y, m, d, false) >= today) {
					return new int[] { y, m, d, 0 };
				}
			}
			m++;
			if (m > 12) {
				m = 1;
				y++;
			}
		}
		// The fallback uses the month after the last one scanned.
		return new int[] { y, m, startDay, 0 };
	}

	// 每周：这天起第一个星期在掩码里的日子
	private static int[] nextWeekly(boolean isSolar, long today, int mask) {
		// A mask with at least one of the seven bits set always matches one of these seven days.
		for (long d = today; d < today + 7; d++) {
			if ((mask & (1 << (6 - weekdayOf(d)))) != 0) {
				return fromDayNumber(isSolar, d);
			}
		}
		// Only hit with an empty mask, which calculateCycleDate never passes.
		return fromDayNumber(isSolar, today);
	}

	// 0 为周一……6 为周日
	private static int weekdayOf(long dayNumber) {
		// 1970-01-01 是周四
		return (int) (((dayNumber + 3) % 7 + 7) % 7);
	}

	/**
	 * Lunar lengths are looked up by year and month only, with no leap flag.
	 */
	private static int monthLength(boolean isSolar, int year, int month) {
		if (isSolar) {
			return lunarManager.getGongliOneMonthDays(year, month);
		}
		return lunarManager.monthDays(year, month);
	}

	/** 日期到 1970-01-01 的天数；农历先换成公历。CalendarUtils 也用。 */
	static long toDayNumber(boolean isSolar, int year, int month, int day, boolean isLeap) {
		// Lunar input is first converted to its Gregorian date, honouring isLeap.
		if (!isSolar) {
			long[] g = lunarManager.nongliToGongli(year, month, day, isLeap);
			year = (int) g[0];
			month = (int) g[1];
			day = (int) g[2];
		}
		Calendar c = new GregorianCalendar(UTC);
		c.clear();
		c.set(year, month - 1, day);
		// floorDiv makes dates before 1970 give negative day numbers rounded down, not toward
		// zero.
		return Math.floorDiv(c.getTimeInMillis(), 86400000L);
	}

	/** 天数换回日期：[0] 年，[1] 月，[2] 日，[3] 农历时是否闰月。 */
	static int[] fromDayNumber(boolean isSolar, long dayNumber) {
		Calendar c = new GregorianCalendar(UTC);
		c.clear();
		// The product is midnight UTC of that day, which the calendar fields then read back.
		c.setTimeInMillis(dayNumber * 86400000L);
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
		if (isSolar) {
			return new int[] { y, m, d, 0 };
		}
		// Index 6 of the conversion result is carried as the leap-month flag in the returned [3].
		long[] l = lunarManager.calGongliToNongli(y, m, d);
		return new int[] { (int) l[0], (int) l[1], (int) l[2], (int) l[6] };
	}
}
