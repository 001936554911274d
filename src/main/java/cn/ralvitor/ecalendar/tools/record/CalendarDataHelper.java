package cn.ralvitor.ecalendar.tools.record;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads the records of one month at a time, for the record lists. Repeating records appear on
 * every day they fall on in that month. Each load remembers the month it read (getYear and
 * getMonth), so the next load can step on from it.
 */
public class CalendarDataHelper {

	/**
	 * Told after each load, once the helper has moved to the month it read.
	 */
	public interface NavigationListener {
		void onNavigated();
	}

	private final Context context;
	private final CnNongLiManager lunarManager = new CnNongLiManager();
	private NavigationListener navigationListener;
	private volatile boolean loading = false;
	private volatile boolean cancelled = false;
	/** Whether a month has been read since the last reset. */
	private boolean started = false;
	private int year, month;
	/** Only records whose isRing lies in this range are kept. */
	private int minRing = Integer.MIN_VALUE;
	private int maxRing = Integer.MAX_VALUE;

	public CalendarDataHelper(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public void setNavigationListener(NavigationListener listener) {
		navigationListener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** Year of the month read last. */
	public int getYear() {
		return year;
	}

	/** Month (1-12) of the month read last. */
	public int getMonth() {
		return month;
	}

	/**
	 * Keeps only records whose isRing lies between minRing and maxRing; reset removes the filter.
	 */
	public void setFilter(int minRing, int maxRing) {
		this.minRing = minRing;
		this.maxRing = maxRing;
	}

	/** Starts again from the month the next load names, without a filter. */
	public void reset() {
		started = false;
		loading = false;
		cancelled = false;
		minRing = Integer.MIN_VALUE;
		maxRing = Integer.MAX_VALUE;
	}

	/** Results of loads still running are dropped. */
	public void cancel() {
		cancelled = true;
		loading = false;
	}

	public void release() {
		cancel();
		navigationListener = null;
	}

	/**
	 * The records of a month with a header before each day, for the lists.
	 * @see #queryEvents
	 */
	public ArrayList<CalendarEvent> loadEvents(int year, int month, int catId, int direction, boolean includeFestivals,
			boolean excludePresetHolidays) {
		return queryEvents(year, month, catId, direction, includeFestivals, excludePresetHolidays, true);
	}

	/**
	 * Reads the records of one month in date and time order. Direction 0 reads the month given;
	 * direction 1 reads the month after it, except for the first read after a reset.
	 *
	 * @param catId                 notebook group, -2 for all
	 * @param includeFestivals      whether festivals and anniversaries (lineType 2) are included
	 * @param excludePresetHolidays whether the preset holidays (998, 999) are left out
	 * @param withHeaders           whether a header (extraLevel 3) goes before each day
	 */
	public ArrayList<CalendarEvent> queryEvents(int year, int month, int catId, int direction, boolean includeFestivals,
			boolean excludePresetHolidays, boolean withHeaders) {
		loading = true;
		cancelled = false;
		if (direction == 1 && started) {
			month++;
			if (month > 12) {
				month = 1;
				year++;
			}
		}
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
		// The lunar months that overlap this solar month: those of its first and its last day.
		int lastDay = lunarManager.getGongliOneMonthDays(year, month);
		long[] lunarStart = lunarManager.calGongliToNongli(year, month, 1);
		long[] lunarEnd = lunarManager.calGongliToNongli(year, month, lastDay);
		Cursor cursor = CalendarDbManager.getInstance(context).queryEventsByDateFiltered(year, month, (int) lunarStart[0],
				(int) lunarStart[1], (int) lunarEnd[0], (int) lunarEnd[1], catId, includeFestivals, excludePresetHolidays);
		if (cursor != null) {
			while (cursor.moveToNext() && !cancelled) {
				CalendarEvent event = readEvent(context, cursor);
				if (event.isRing < minRing || event.isRing > maxRing) {
					continue;
				}
				addOccurrences(events, event, year, month, lastDay);
			}
			cursor.close();
		}
		Collections.sort(events, new Comparator<CalendarEvent>() {
			@Override
			public int compare(CalendarEvent a, CalendarEvent b) {
				long ta = dayKey(a) * 10000L + a.startHour * 100 + a.startMinute;
				long tb = dayKey(b) * 10000L + b.startHour * 100 + b.startMinute;
				return ta < tb ? -1 : (ta == tb ? 0 : 1);
			}
		});
		if (withHeaders) {
			addDayHeaders(events);
		}
		this.year = year;
		this.month = month;
		started = true;
		if (cancelled) {
			events.clear();
		}
		if (navigationListener != null) {
			navigationListener.onNavigated();
		}
		return events;
	}

	private static long dayKey(CalendarEvent e) {
		return e.startYear * 10000L + e.startMonth * 100 + e.startDate;
	}

	// Puts a copy of the record on each day of the month it falls on, with a solar start date and
	// the reminder time moved along with it.
	private void addOccurrences(ArrayList<CalendarEvent> events, CalendarEvent event, int year, int month, int lastDay) {
		boolean solar = event.isNormal == 1;
		if (event.cycle == 0) {
			int[] date = toSolar(solar, event.startYear, event.startMonth, event.startDate);
			if (date[0] == year && date[1] == month) {
				events.add(occurrence(event, date));
			}
			return;
		}
		int day = 1;
		while (day <= lastDay) {
			int fromYear = year, fromMonth = month, fromDay = day;
			boolean fromLeap = false;
			if (!solar) {
				long[] lunar = lunarManager.calGongliToNongli(year, month, day);
				fromYear = (int) lunar[0];
				fromMonth = (int) lunar[1];
				fromDay = (int) lunar[2];
				fromLeap = lunar[6] == 1;
			}
			int[] next = EventFactory.calculateCycleDate(solar, fromYear, fromMonth, fromDay, fromLeap,
					event.startYear, event.startMonth, event.startDate, event.cycle, event.cycleWeek);
			if (next == null || next[0] < 0) {
				return;
			}
			int[] date = toSolar(solar, next[1], next[2], next[3]);
			if (date[0] != year || date[1] != month || date[2] < day) {
				return;
			}
			events.add(occurrence(event, date));
			day = date[2] + 1;
		}
	}

	private int[] toSolar(boolean solar, int year, int month, int day) {
		if (solar) {
			return new int[] { year, month, day };
		}
		long[] g = lunarManager.nongliToGongli(year, month, day, false);
		return new int[] { (int) g[0], (int) g[1], (int) g[2] };
	}

	private CalendarEvent occurrence(CalendarEvent event, int[] date) {
		CalendarEvent item = (CalendarEvent) event.clone();
		item.startYear = date[0];
		item.startMonth = date[1];
		item.startDate = date[2];
		item.isNormal = 1;
		Calendar c = Calendar.getInstance();
		c.set(date[0], date[1] - 1, date[2], event.startHour, event.startMinute, 0);
		item.timeMillis = c.getTimeInMillis();
		c.add(Calendar.SECOND, (int) -event.advance);
		item.notifyYear = c.get(Calendar.YEAR);
		item.notifyMonth = c.get(Calendar.MONTH) + 1;
		item.notifyDate = c.get(Calendar.DAY_OF_MONTH);
		item.notifyHour = c.get(Calendar.HOUR_OF_DAY);
		item.notifyMinute = c.get(Calendar.MINUTE);
		return item;
	}

	// A header (extraLevel 3, year, month and day in extraNum1 to extraNum3) before each day.
	private void addDayHeaders(ArrayList<CalendarEvent> events) {
		long lastKey = -1;
		for (int i = 0; i < events.size(); i++) {
			CalendarEvent e = events.get(i);
			long key = dayKey(e);
			if (key != lastKey) {
				lastKey = key;
				CalendarEvent header = new CalendarEvent();
				header.extraLevel = 3;
				header.extraMode = 0;
				header.extraNum1 = e.startYear;
				header.extraNum2 = e.startMonth;
				header.extraNum3 = e.startDate;
				header.startYear = e.startYear;
				header.startMonth = e.startMonth;
				header.startDate = e.startDate;
				events.add(i, header);
				i++;
			}
		}
	}

	/**
	 * A record from a row of CalendarDbManager.EventColumns.fullColumns.
	 */
	static CalendarEvent readEvent(Context context, Cursor cursor) {
		int lineType = cursor.getInt(5);
		int subCatId = cursor.getInt(28);
		CalendarEvent event = EventFactory.createEvent(lineType, subCatId);
		EventFactory.readColumns(event, cursor);
		event.title = event.title == null ? "" : event.title;
		event.extraName = event.title;
		event.note = event.note == null ? "" : event.note;
		if (TextUtils.isEmpty(event.title.trim())) {
			event.title = AppUtils.getDefaultTitle(context, subCatId);
		}
		event.setRing(event.data);
		if (event instanceof CalendarRecordBean) {
			((CalendarRecordBean) event).summarizeContent();
		}
		return event;
	}
}
