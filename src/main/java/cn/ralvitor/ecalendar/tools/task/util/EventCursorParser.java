/*
 * Fills a CalendarRecordBean from one system-calendar event row read with TaskUtil's column
 * indexes, using the instance's own start and end times instead of the row's. The date fields come
 * from startMillis. All-day events are read in UTC with the time zeroed, and their exclusive end
 * is moved back one day. A CalendarDay holding the system ids, times and rule is attached to the
 * record for later write-back, and the record's JSON is returned.
 */
package cn.ralvitor.ecalendar.tools.task.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;

/**
 * 把 TaskUtil 读到的系统日历日程（TaskUtil.EVENT_PROJECTION 的一行）填进记录。
 */
public class EventCursorParser {

	/**
	 * 填入游标当前行（或第一行）的日程，startMillis、endMillis 是这次实例的起止时间。
	 * 返回填好后记录的 JSON，没有数据时返回 ""。
	 */
	public static String parse(Context context, CalendarRecordBean record, Cursor cursor, long startMillis,
			long endMillis) {
		// A null or empty cursor returns "" and leaves the record untouched.
		if (cursor == null || cursor.getCount() <= 0) {
			return "";
		}
		// A cursor already on a row is read where it stands; TaskUtil's event query has moved it
		// to the first row before handing it over.
		if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
			cursor.moveToFirst();
		}
		record.id = (int) cursor.getLong(TaskUtil.EVENT_INDEX_ID);
		record.serverId = "";
		record.flag = 5;
		record.syncState = 1;
		record.lineType = 3;
		record.subCatId = 1000;
		record.title = valueOf(cursor.getString(TaskUtil.EVENT_INDEX_TITLE));
		record.note = valueOf(cursor.getString(TaskUtil.EVENT_INDEX_DESCRIPTION));
		// The dates below come from Calendar in the plain date system, so isNormal is set to 1 to
		// match.
		record.isNormal = 1;
		record.isRing = cursor.getInt(TaskUtil.EVENT_INDEX_HAS_ALARM) != 0 ? 1 : 0;
		boolean allDay = cursor.getInt(TaskUtil.EVENT_INDEX_ALL_DAY) != 0;

		// All-day events are read in UTC so the stored date does not shift with the device zone,
		// and their hour and minute are forced to 0.
		Calendar calendar = allDay ? Calendar.getInstance(TimeZone.getTimeZone("UTC")) : Calendar.getInstance();
		calendar.setTimeInMillis(startMillis);
		record.startYear = calendar.get(Calendar.YEAR);
		record.startMonth = calendar.get(Calendar.MONTH) + 1;
		record.startDate = calendar.get(Calendar.DAY_OF_MONTH);
		record.startHour = allDay ? 0 : calendar.get(Calendar.HOUR_OF_DAY);
		record.startMinute = allDay ? 0 : calendar.get(Calendar.MINUTE);
		// The notify fields copy the start, so the record's notify time begins equal to its start
		// time.
		record.timeMillis = startMillis;
		record.notifyYear = record.startYear;
		record.notifyMonth = record.startMonth;
		record.notifyDate = record.startDate;
		record.notifyHour = record.startHour;
		record.notifyMinute = record.startMinute;

		// An existing recordBean is reused, so any of its fields not set here keep their old
		// values.
		DataRecordBean recordBean = record.recordBean == null ? new DataRecordBean() : record.recordBean;
		recordBean.is_allday = allDay ? 1 : 0;
		// 全天日程的结束时刻是次日零点，记作前一天
		recordBean.end_date = allDay && endMillis > startMillis ? endMillis - 24L * 60 * 60 * 1000 : endMillis;
		recordBean.place.name = valueOf(cursor.getString(TaskUtil.EVENT_INDEX_LOCATION));
		record.recordBean = recordBean;
		// The repeat rule is handed to NotebookUtils.parseRepeatRule together with the record.
		NotebookUtils.parseRepeatRule(cursor.getString(TaskUtil.EVENT_INDEX_RRULE), record);
		// 记下它在系统日历里的日程，写回时用
		CalendarDay day = new CalendarDay();
		day.eventId = cursor.getLong(TaskUtil.EVENT_INDEX_ID);
		day.calendarId = cursor.getInt(TaskUtil.EVENT_INDEX_CALENDAR_ID);
		day.title = record.title;
		day.description = record.note;
		day.allDay = allDay;
		day.startMillis = startMillis;
		day.beginTime = startMillis;
		day.endMillis = endMillis;
		day.eventOwner = valueOf(cursor.getString(TaskUtil.EVENT_INDEX_ORGANIZER));
		day.rrule = valueOf(cursor.getString(TaskUtil.EVENT_INDEX_RRULE));
		record.sysCalendarItemBean = day;
		// data is rebuilt only after every field above is filled, just before the JSON is made.
		record.data = record.getRecordDataStr();
		return record.toJson();
	}

	/**
	 * Null and empty strings both become "".
	 */
	private static String valueOf(String s) {
		return TextUtils.isEmpty(s) ? "" : s;
	}
}
