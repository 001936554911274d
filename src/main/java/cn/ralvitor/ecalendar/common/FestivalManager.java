/*
 * Fills month views and single-day lists for the calendar. loadMonthDays makes one DayInfo per
 * Gregorian day of the month. It can then add lunar dates, solar terms, holidays and the month's
 * events. Events are read once per month by readMonthEvents. For each event, occurrenceDay asks
 * EventFactory.calculateCycleDate for its next occurrence and maps the answer back to a Gregorian
 * day of that month. fillEvents repeats that call from each found day onward to place every
 * occurrence. queryDayEvents keeps only the events on one day and stamps the reminder time of that
 * occurrence on a clone.
 */
package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.bean.PublicNoticeItem;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.nongliManager.CnJieQiManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 按月、按天读取日历数据（也叫 MonthDataLoader）：每天的农历、节气、数九三伏、节日和假日，以及落在
 * 那天的事项，重复的事项放到它发生的每一天。
 */
public class FestivalManager {

	/**
	 * Used for month lengths and lunar conversions by all methods of this instance.
	 */
	private final CnNongLiManager lunarManager = new CnNongLiManager();

	/**
	 * 某月每天一个 DayInfo，按日排好。
	 *
	 * @param withEvents 是否把这个月的事项和公众提醒放进各天
	 * @param withLunar  是否填农历、节气、数九三伏、节日和假日
	 */
	public ArrayList<DayInfo> loadMonthDays(Context context, int year, int month, boolean withEvents, boolean withLunar) {
		ArrayList<DayInfo> days = new ArrayList<DayInfo>();
		int lastDay = lunarManager.getGongliOneMonthDays(year, month);
		// One Calendar is reused and cleared for each day.
		Calendar c = Calendar.getInstance();
		for (int d = 1; d <= lastDay; d++) {
			DayInfo info = new DayInfo(context);
			info.year = year;
			info.month = month;
			info.day = d;
			c.clear();
			c.set(year, month - 1, d);
			// 0 为周日……6 为周六
			info.hour = c.get(Calendar.DAY_OF_WEEK) - 1;
			days.add(info);
		}
		if (withLunar) {
			fillLunarData(context, days);
		}
		if (withEvents) {
			fillEvents(context, days);
		}
		return days;
	}

	/**
	 * The three methods below return loadMonthDays with the same arguments.
	 */
	public ArrayList<DayInfo> loadMonth(Context context, int year, int month, boolean withEvents, boolean withLunar) {
		return loadMonthDays(context, year, month, withEvents, withLunar);
	}

	public ArrayList<DayInfo> getMonthDays(Context context, int year, int month, boolean withEvents, boolean withLunar) {
		return loadMonthDays(context, year, month, withEvents, withLunar);
	}

	public ArrayList<DayInfo> getMonthEvents(Context context, int year, int month, boolean withEvents, boolean withLunar) {
		return loadMonthDays(context, year, month, withEvents, withLunar);
	}

	/**
	 * 给 loadMonthDays 读出的一个月（从 1 日起、不补前后月）重新放上事项和公众提醒；withLunar 时也重填
	 * 农历和节日。
	 */
	public void fillMonthData(Context context, ArrayList<DayInfo> days, boolean withLunar) {
		// Both fillers read days.get(0) for the year and month, so an empty or null list is left
		// alone.
		if (days == null || days.size() == 0) {
			return;
		}
		if (withLunar) {
			fillLunarData(context, days);
		}
		// Events are always refilled. fillEvents empties each day's lists first, so calling this
		// again does not duplicate them.
		fillEvents(context, days);
	}

	/**
	 * 某天的事项。
	 *
	 * @param withFestivals      是否含节日、生日、纪念日等（lineType 2）
	 * @param withSystemCalendar 是否含手机系统日历的日程
	 */
	public ArrayList<CalendarEvent> getDayEvents(Context context, int year, int month, int day, boolean withFestivals,
			boolean withSystemCalendar) {
		// Other records are always included and alarms never are.
		return queryDayEvents(context, year, month, day, withFestivals, true, false, withSystemCalendar);
	}

	/**
	 * 落在某天的事项，按时间排好。每项的提醒日期（notifyYear/Month/Date，按事项的历法，extraIndex 为 1
	 * 表示闰月）和时刻由那天的发生时刻减去提前量得出；extraNum1..3 为那天的公历日期。
	 *
	 * @param withFestivals      是否含节日、生日、纪念日等（lineType 2）和内置的节日
	 * @param withRecords        是否含其余事项（闹钟除外）
	 * @param withAlarms         是否含闹钟（5001）
	 * @param withSystemCalendar 是否含手机系统日历的日程
	 */
	public ArrayList<CalendarEvent> queryDayEvents(Context context, int year, int month, int day, boolean withFestivals,
			boolean withRecords, boolean withAlarms, boolean withSystemCalendar) {
		ArrayList<CalendarEvent> result = new ArrayList<CalendarEvent>();
		// Reads and parses the whole month's events on every call.
		for (CalendarEvent event : readMonthEvents(context, year, month)) {
			// A lineType 2 row is governed by withFestivals even when its subCatId is 5001.
			boolean keep = event.lineType == 2 ? withFestivals : (event.subCatId == 5001 ? withAlarms : withRecords);
			// occurrenceDay gives the first occurrence on or after day, so it equals day only when
			// the event happens that day.
			if (!keep || occurrenceDay(event, year, month, day) != day) {
				continue;
			}
			// The occurrence fields are stamped on the clone, so the object read from the database
			// keeps its stored values.
			CalendarEvent copy = (CalendarEvent) event.clone();
			setOccurrence(copy, year, month, day);
			result.add(copy);
		}
		if (withFestivals) {
			// Built-in festivals are matched on month and day only, with no repeat calculation.
			ArrayList<ExtendedEvent> festivals = HolidayManager.getFestivalEvents(context, year, month);
			if (festivals != null) {
				for (ExtendedEvent festival : festivals) {
					if (festival.startMonth == month && festival.startDate == day) {
						setOccurrence(festival, year, month, day);
						result.add(festival);
					}
				}
			}
		}
		if (withSystemCalendar) {
			// System-calendar entries for the day are added without further filtering.
			ArrayList<CalendarDay> sysDays = CalendarDataManager.getInstance(context).loadDay(year, month, day);
			if (sysDays != null) {
				for (CalendarDay sysDay : sysDays) {
					result.add(AppUtils.buildCalendarRecord(sysDay, year, month, day, context));
				}
			}
		}
		// A throwaway DayInfo is created only to use its sort.
		new DayInfo(context).sortByTime(result);
		return result;
	}

	/** 某天的全部事项（含节日，不含闹钟和系统日历），用于每天的提醒文字。 */
	public ArrayList<CalendarEvent> queryDayNotices(Context context, int year, int month, int day) {
		return queryDayEvents(context, year, month, day, true, true, false, false);
	}

	/** 某天的节日、生日、纪念日等，含内置的节日。 */
	public ArrayList<CalendarEvent> getFestivalEvents(Context context, int year, int month, int day) {
		return queryDayEvents(context, year, month, day, true, false, false, false);
	}

	/**
	 * 一天多次的提醒（5017、5018）的时间说法：data 里 times 为从零点起的分钟数，逗号分隔，
	 * 如 "480,1290" 写作“每天 08:00,21:30”。data 不是这样的 JSON 时返回 ""。
	 */
	public String format(String data) {
		StringBuilder sb = new StringBuilder();
		try {
			// Data that is not JSON, or has no "times" field, throws and gives "".
			String times = new JSONObject(data).getString("times");
			sb.append(ApplicationManager.appContext.getString(R.string.every_day)).append(" ");
			for (String time : times.split(",")) {
				// A part that is not a number also throws, so a single bad entry gives "" for the
				// whole text.
				int minutes = Integer.parseInt(time.trim());
				// For example, 1290 gives hour 21 and minute 30.
				sb.append(AppUtils.formatTime(minutes / 60, minutes % 60)).append(",");
			}
			// Removes the trailing comma. At least one comma is always written when this line is
			// reached.
			sb.setLength(sb.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}

	/**
	 * Both methods below return format(data) unchanged.
	 */
	public String getDateText(String data) {
		return format(data);
	}

	public String parseDetail(String data) {
		return format(data);
	}

	// 农历年月日及其说法、节气（avatar）、数九三伏的头一天（sid）、假日类型（index），节日清单
	private void fillLunarData(Context context, ArrayList<DayInfo> days) {
		// The solar-term data is built from the first day's month, so every entry in days must be
		// in that Gregorian month.
		DayInfo first = days.get(0);
		CnJieQiManager jieQiManager = new CnJieQiManager(first.year, first.month);
		// The region preference chooses which holiday table queryHolidayType reads.
		String whereFes = ECalendarPrefs.getInstance(context).getWhereFes();
		for (DayInfo info : days) {
			long[] nl = lunarManager.calGongliToNongli(info.year, info.month, info.day);
			info.lunarYear = (int) nl[0];
			info.lunarMonth = (int) nl[1];
			info.lunarDay = (int) nl[2];
			// A leap-month prefix comes before the month name. The name arrays are indexed from
			// zero, hence month − 1 and, below, day − 1.
			info.subTitle = (nl[6] == 1 ? context.getString(R.string.run) : "") + CnNongLiManager.lunarMonth[info.lunarMonth - 1];
			info.location = CnNongLiManager.lunarDate[info.lunarDay - 1];
			// 初一时格子里写月名
			info.endMinute = info.lunarDay == 1 ? 1 : 0;
			info.lunarDate = info.subTitle + info.location;
			// avatar holds the solar-term name with surrounding spaces removed.
			info.avatar = jieQiManager.getJieQi(info.day).trim();
			String[] shuJiu = jieQiManager.getShuJiuOrShufu(info.day);
			// sid holds the period name only when the period text ends with its first-day marker.
			// Every other day gets "".
			info.sid = shuJiu[1].endsWith("第1天") ? shuJiu[0] : "";
			info.index = HolidayManager.queryHolidayType(context, info.year, info.month, info.day, whereFes);
		}
	}

	// 每天的事项（eventList）、节日清单（categoryList，优先节日）和公众提醒（items）
	private void fillEvents(Context context, ArrayList<DayInfo> days) {
		DayInfo first = days.get(0);
		int year = first.year, month = first.month;
		// Clears earlier results so that refilling a month does not add events twice.
		for (DayInfo info : days) {
			info.eventList.clear();
			info.items.clear();
			info.categoryList = null;
			info.festival = "";
		}
		for (CalendarEvent event : readMonthEvents(context, year, month)) {
			int day = 1;
			// Example: a Monday-weekly event in a month that starts on a Thursday is found on the
			// 5th, then from the 6th on the 12th, and so on. Each found day is followed by a
			// search from the next day.
			while (day <= days.size()) {
				int found = occurrenceDay(event, year, month, day);
				// A found day of -1 is less than day, so it also ends the loop.
				if (found < day || found > days.size()) {
					break;
				}
				// The same event object is passed for every day it falls on.
				addToDay(days.get(found - 1), event);
				day = found + 1;
			}
		}
		ArrayList<ExtendedEvent> festivals = HolidayManager.getFestivalEvents(context, year, month);
		if (festivals != null) {
			for (ExtendedEvent festival : festivals) {
				// Festivals outside this month or outside the day range are dropped.
				if (festival.startMonth == month && festival.startDate >= 1 && festival.startDate <= days.size()) {
					addToDay(days.get(festival.startDate - 1), festival);
				}
			}
		}
		for (DayInfo info : days) {
			info.sortByTime(info.eventList);
			JSONObject picked = info.pickCategory(false);
			// The day's festival text is the title of the category pickCategory chooses, or ""
			// when it picks none.
			info.festival = picked == null ? "" : picked.optString("title");
			// Public notices are added per day after the events are sorted.
			ArrayList<PublicNoticeItem> notices = CalendarUtils.getPublicNoticesOfDay(context, info.year, info.month, info.day);
			for (PublicNoticeItem notice : notices) {
				info.addItem(notice);
			}
		}
	}

	private void addToDay(DayInfo info, CalendarEvent event) {
		// Festivals, birthdays and similar (lineType 2) also go into the day's category list used
		// to pick the festival text.
		if (event.lineType == 2) {
			info.addCategory(event.title, event.subCatId, event.id);
		}
		info.addEvent(event);
	}

	/**
	 * 事项在某月从 day 日（含）起第一次发生的日子，这个月里不再发生时返回 -1。
	 */
	private int occurrenceDay(CalendarEvent event, int year, int month, int day) {
		boolean solar = event.isNormal == 1;
		int[] next;
		if (solar) {
			next = EventFactory.calculateCycleDate(true, year, month, day, false, event.startYear, event.startMonth,
					event.startDate, event.cycle, event.cycleWeek);
		} else {
			// A lunar event is evaluated from this day's lunar date, including its leap flag.
			long[] nl = lunarManager.calGongliToNongli(year, month, day);
			next = EventFactory.calculateCycleDate(false, (int) nl[0], (int) nl[1], (int) nl[2], nl[6] == 1,
					event.startYear, event.startMonth, event.startDate, event.cycle, event.cycleWeek);
		}
		// Negative means a non-repeating event that has already passed.
		if (next[0] < 0) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		// The distance is added in Gregorian days. From the 28th of a 30-day month, a distance of
		// 5 lands on the 3rd of the next month, so -1 is returned.
		c.add(Calendar.DATE, next[0]);
		if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) + 1 != month) {
			return -1;
		}
		return c.get(Calendar.DAY_OF_MONTH);
	}

	// 发生在公历 year-month-day 的这一次：提醒时刻为发生时刻减去提前量（秒）
	private void setOccurrence(CalendarEvent event, int year, int month, int day) {
		event.extraNum1 = year;
		event.extraNum2 = month;
		event.extraNum3 = day;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, event.startHour, event.startMinute);
		// The lead time can move the reminder to an earlier day. An 08:00 start with a lead of
		// 86400 seconds gives 08:00 the previous day.
		c.add(Calendar.SECOND, (int) -leadOf(event));
		event.notifyHour = c.get(Calendar.HOUR_OF_DAY);
		event.notifyMinute = c.get(Calendar.MINUTE);
		// The reminder date is written in the event's own calendar.
		if (event.isNormal == 1) {
			event.notifyYear = c.get(Calendar.YEAR);
			event.notifyMonth = c.get(Calendar.MONTH) + 1;
			event.notifyDate = c.get(Calendar.DAY_OF_MONTH);
			event.extraIndex = 0;
		} else {
			long[] nl = lunarManager.calGongliToNongli(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH));
			event.notifyYear = (int) nl[0];
			event.notifyMonth = (int) nl[1];
			event.notifyDate = (int) nl[2];
			event.extraIndex = (int) nl[6];
		}
	}

	// 提前量（秒）：定时的日程把所选的提前量（可多选）存在自带数据的 advances 里，advance 为 0，
	// 按其中最早的一个提醒；其余事项用 advance
	private static long leadOf(CalendarEvent event) {
		// The largest lead is the earliest reminder. For example, advance 0 with advances [300,
		// 3600] gives 3600 seconds.
		long lead = event.advance;
		if (event instanceof CalendarRecordBean && ((CalendarRecordBean) event).recordBean != null
				&& ((CalendarRecordBean) event).recordBean.advances != null) {
			for (long advance : ((CalendarRecordBean) event).recordBean.advances) {
				lead = Math.max(lead, advance);
			}
		}
		return lead;
	}

	/** 可能发生在某个公历月的事项（不含已删除的），读成各自的类型并解析自带数据。 */
	private ArrayList<CalendarEvent> readMonthEvents(Context context, int year, int month) {
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
		// The query gets both the Gregorian month and the lunar year/month of its first and last
		// day, so lunar events in either lunar month are returned.
		int lastDay = lunarManager.getGongliOneMonthDays(year, month);
		long[] lunarStart = lunarManager.calGongliToNongli(year, month, 1);
		long[] lunarEnd = lunarManager.calGongliToNongli(year, month, lastDay);
		Cursor cursor = CalendarDbManager.getInstance(context).queryEventsByDateRange(year, month, (int) lunarStart[0],
				(int) lunarStart[1], (int) lunarEnd[0], (int) lunarEnd[1]);
		// A null cursor gives an empty list.
		if (cursor == null) {
			return events;
		}
		while (cursor.moveToNext()) {
			// The type columns are read before the other columns so createEvent can choose the
			// right class.
			int lineType = cursor.getInt(5);
			int subCatId = cursor.getInt(28);
			CalendarEvent event = EventFactory.createEvent(lineType, subCatId);
			EventFactory.readColumns(event, cursor);
			// Null text columns become "" so later trim and parse calls don't fail.
			event.title = event.title == null ? "" : event.title;
			// extraName keeps the stored title before any default title replaces a blank one.
			event.extraName = event.title;
			event.note = event.note == null ? "" : event.note;
			event.data = event.data == null ? "" : event.data;
			event.otherData = event.otherData == null ? "" : event.otherData;
			if (TextUtils.isEmpty(event.title.trim())) {
				event.title = AppUtils.getDefaultTitle(context, subCatId);
			}
			event.setRing(event.data);
			// Only CalendarRecordBean rows of lineType 1 or 8 get a summary.
			if (event instanceof CalendarRecordBean && (lineType == 1 || lineType == 8)) {
				((CalendarRecordBean) event).summarizeContent();
			}
			if (lineType == 2) {
				// DayInfo.addEvent 由此算出距这一次还有几天
				event.extraItems = new int[] { event.startYear, event.startMonth, event.startDate };
			}
			events.add(event);
		}
		// Closed here after all rows have been copied into the events.
		cursor.close();
		return events;
	}
}
