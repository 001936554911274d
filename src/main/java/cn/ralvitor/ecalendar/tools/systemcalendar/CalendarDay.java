/*
 * Holds one occurrence of a system calendar event and reads such occurrences from the calendar
 * provider's instances table. queryInstances builds the instances URI with a begin and end time
 * and runs the query with PROJECTION; fromCursor turns a row into an object by the INDEX_
 * constants, which must match PROJECTION's order. fillForDay and fillByTitle query a time window,
 * copy rows only while the shared counter still equals their request number, and close the cursor
 * in every case.
 */
package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import cn.ralvitor.ecalendar.tools.systemcalendar.under4.CalendarUris;

/**
 * 系统日历里的一次日程（一个实例）：标题、起止时间、所在日历等。
 * 由查询系统日历 Instances 表的结果填出。
 */
public class CalendarDay {

	/** 查询 Instances 表的列，次序与下面的下标一致 */
	public static final String[] PROJECTION = new String[] {
			CalendarContract.Instances.EVENT_ID,
			CalendarContract.Instances.TITLE,
			CalendarContract.Instances.DESCRIPTION,
			CalendarContract.Instances.ALL_DAY,
			CalendarContract.Instances.BEGIN,
			CalendarContract.Instances.END,
			CalendarContract.Instances.START_DAY,
			CalendarContract.Instances.END_DAY,
			CalendarContract.Instances.CALENDAR_ID,
			CalendarContract.Instances.SELF_ATTENDEE_STATUS,
			CalendarContract.Instances.ORGANIZER,
			CalendarContract.Instances.RRULE };
	private static final int INDEX_EVENT_ID = 0;
	private static final int INDEX_TITLE = 1;
	private static final int INDEX_DESCRIPTION = 2;
	private static final int INDEX_ALL_DAY = 3;
	private static final int INDEX_BEGIN = 4;
	private static final int INDEX_END = 5;
	private static final int INDEX_START_DAY = 6;
	private static final int INDEX_END_DAY = 7;
	private static final int INDEX_CALENDAR_ID = 8;
	private static final int INDEX_SELF_ATTENDEE_STATUS = 9;
	private static final int INDEX_ORGANIZER = 10;
	private static final int INDEX_RRULE = 11;

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** 按标题查找时的范围：前后各五年 */
	private static final long TITLE_SEARCH_SPAN = 5L * 366 * DAY_MILLIS;

	/** 日程 id */
	public long eventId;
	public String title = "";
	public String description = "";
	public boolean allDay;
	/** 本次实例的开始、结束时间（毫秒） */
	public long startMillis;
	public long endMillis;
	/** 本次实例的开始时间，再查日程时用 */
	public long beginTime;
	/** 开始、结束的儒略日 */
	public int startDay;
	public int endDay;
	public int startJulian;
	public int endJulian;
	public int calendarId;
	/** 自己作为参与者的状态 */
	public int eventState;
	/** 组织者 */
	public String eventOwner = "";
	/** 重复规则 */
	public String rrule = "";

	private static CalendarDay fromCursor(Cursor cursor) {
		CalendarDay day = new CalendarDay();
		day.eventId = cursor.getLong(INDEX_EVENT_ID);
		day.title = cursor.getString(INDEX_TITLE);
		if (day.title == null) {
			day.title = "";
		}
		day.description = cursor.getString(INDEX_DESCRIPTION);
		day.allDay = cursor.getInt(INDEX_ALL_DAY) != 0;
		day.startMillis = cursor.getLong(INDEX_BEGIN);
		day.beginTime = day.startMillis;
		day.endMillis = cursor.getLong(INDEX_END);
		day.startDay = cursor.getInt(INDEX_START_DAY);
		day.endDay = cursor.getInt(INDEX_END_DAY);
		day.startJulian = day.startDay;
		day.endJulian = day.endDay;
		day.calendarId = cursor.getInt(INDEX_CALENDAR_ID);
		day.eventState = cursor.getInt(INDEX_SELF_ATTENDEE_STATUS);
		day.eventOwner = cursor.getString(INDEX_ORGANIZER);
		day.rrule = cursor.getString(INDEX_RRULE);
		// 全天日程的结束时刻是次日零点，算作前一天结束
		if (day.allDay && day.endDay > day.startDay) {
			// Example: an all-day event on day J arrives with startDay J and endDay J+1 and
			// becomes J to J; the endDay > startDay test keeps endDay from dropping below
			// startDay.
			day.endDay--;
			day.endJulian--;
		}
		return day;
	}

	/**
	 * 取出落在 startJulian 到 endJulian（含）之间的日程。
	 */
	public static void fillFromCursor(ArrayList<CalendarDay> events, Cursor cursor, Context context,
			int startJulian, int endJulian) {
		// Rewinds to before the first row so the loop reads every row, wherever the cursor was
		// left.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			CalendarDay day = fromCursor(cursor);
			// Keeps events that overlap the window at all: with a window of 100 to 106, an event
			// 98 to 100 is kept and one 107 to 108 is skipped.
			if (day.endDay < startJulian || day.startDay > endJulian) {
				continue;
			}
			events.add(day);
		}
	}

	/**
	 * 取出游标里的全部日程。
	 */
	public static void fillAllFromCursor(ArrayList<CalendarDay> events, Cursor cursor, Context context) {
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			events.add(fromCursor(cursor));
		}
	}

	/**
	 * 从 startMillis 起 days 天里的日程（系统日历没有 CalendarContract 时用）。
	 * 有更新的请求开始时（counter 已不等于 request）不再读取。
	 */
	public static void fillForDay(Context context, ArrayList<CalendarDay> events, long startMillis, int days,
			int request, AtomicInteger counter) {
		// Math.max makes days of 0 or less count as one day; the end is the last millisecond of
		// the span, so 3 days from a midnight end just before the fourth midnight.
		long endMillis = startMillis + Math.max(1, days) * DAY_MILLIS - 1;
		Time time = new Time();
		time.set(startMillis);
		// Each end becomes a Julian day using that instant's own GMT offset, so the day filter
		// works on local days.
		int startJulian = Time.getJulianDay(startMillis, time.gmtoff);
		time.set(endMillis);
		int endJulian = Time.getJulianDay(endMillis, time.gmtoff);
		Cursor cursor = queryInstances(context, startMillis, endMillis, "visible=1", null);
		if (cursor == null) {
			return;
		}
		try {
			// Checked after the query returns: if a newer request bumped the counter meanwhile,
			// the rows are dropped and events is left untouched, but the cursor is still closed.
			if (counter.get() == request) {
				fillFromCursor(events, cursor, context, startJulian, endJulian);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * 标题含有 title 的日程（系统日历没有 CalendarContract 时用），范围是前后五年。
	 */
	public static void fillByTitle(String title, Context context, ArrayList<CalendarDay> events, int request,
			AtomicInteger counter) {
		long now = System.currentTimeMillis();
		// The search term is a bound argument wrapped in % signs, so it matches anywhere in the
		// title.
		Cursor cursor = queryInstances(context, now - TITLE_SEARCH_SPAN, now + TITLE_SEARCH_SPAN,
				"visible=1 and title like ?", new String[] { "%" + title + "%" });
		if (cursor == null) {
			return;
		}
		try {
			if (counter.get() == request) {
				fillAllFromCursor(events, cursor, context);
			}
		} finally {
			cursor.close();
		}
	}

	private static Cursor queryInstances(Context context, long begin, long end, String selection,
			String[] selectionArgs) {
		Uri.Builder builder = CalendarUris.InstancesUri.uri.buildUpon();
		// Begin and end go in as two path segments after instances/when.
		ContentUris.appendId(builder, begin);
		ContentUris.appendId(builder, end);
		try {
			// Rows come sorted by start day, then start minute, then title. Any exception is
			// printed and null returned, which both callers treat as no results.
			return context.getContentResolver().query(builder.build(), PROJECTION, selection, selectionArgs,
					"startDay,startMinute,title");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
