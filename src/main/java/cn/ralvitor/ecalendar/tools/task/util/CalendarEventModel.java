/*
 * A mutable holder for one event that TaskUtil.updateEvent writes to the system calendar. start
 * and end are epoch milliseconds, an empty rrule means a single event, and mUri or a positive id
 * picks an existing row. The timezone starts as the device's default zone. ReminderEntry is a
 * fixed pair of minutes and method that reminder queries produce and saveReminders consumes.
 */
package cn.ralvitor.ecalendar.tools.task.util;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * 系统日历里一条日程的内容，用来写回系统日历。
 */
public class CalendarEventModel {
	/** 这条日程的地址，新日程为 null */
	public Uri mUri;
	/**
	 * -1 means no row; updateEvent uses id and calendarId only when they are positive.
	 */
	public long id = -1;
	public long calendarId = -1;
	public String accountName = "";
	public String accountType = "";
	public String title = "";
	public String description = "";
	public String location = "";
	public long start;
	public long end;
	public boolean allDay;
	public String rrule = "";
	public String timezone;
	public ArrayList<ReminderEntry> reminders = new ArrayList<ReminderEntry>();

	public CalendarEventModel(Context context) {
		timezone = TimeZone.getDefault().getID();
	}

	/**
	 * 一个提醒：提前的分钟数与提醒方式（CalendarContract.Reminders.METHOD_*）。
	 */
	public static class ReminderEntry {
		private final int minutes;
		private final int method;

		private ReminderEntry(int minutes, int method) {
			this.minutes = minutes;
			this.method = method;
		}

		/**
		 * The only way to build an entry, since the constructor is private; both values are fixed
		 * after that.
		 */
		public static ReminderEntry create(int minutes, int method) {
			return new ReminderEntry(minutes, method);
		}

		public int getMinutes() {
			return minutes;
		}

		public int getMethod() {
			return method;
		}
	}
}
