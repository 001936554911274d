/*
 * Reads and writes the system calendar through CalendarContract. Reads run through one
 * AsyncQueryHandler, where the token picks how onQueryComplete handles the result, and an event
 * read chains a reminders read. Writes run on new threads; reminder batches and deletes post their
 * callbacks through mainHandler, and event updates report nothing. Failures on the write paths are
 * printed and swallowed, so the callbacks still run.
 */
package cn.ralvitor.ecalendar.tools.task.util;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;

/**
 * 读写系统日历（CalendarContract）：可写的日历、一条日程及其提醒，改写或删除日程。
 * 查询在后台线程进行，结果在创建它的线程上交给监听。
 */
public class TaskUtil {

	/** 读日程用的列，EventCursorParser 按下面的下标读 */
	static final String[] EVENT_PROJECTION = new String[] {
			CalendarContract.Events._ID,
			CalendarContract.Events.TITLE,
			CalendarContract.Events.DESCRIPTION,
			CalendarContract.Events.EVENT_LOCATION,
			CalendarContract.Events.ALL_DAY,
			CalendarContract.Events.DTSTART,
			CalendarContract.Events.DTEND,
			CalendarContract.Events.RRULE,
			CalendarContract.Events.CALENDAR_ID,
			CalendarContract.Events.HAS_ALARM,
			CalendarContract.Events.ORGANIZER,
			CalendarContract.Events.DURATION };
	/**
	 * These indexes must follow the column order of EVENT_PROJECTION, because EventCursorParser
	 * and QueryHandler read cursors by position.
	 */
	static final int EVENT_INDEX_ID = 0;
	static final int EVENT_INDEX_TITLE = 1;
	static final int EVENT_INDEX_DESCRIPTION = 2;
	static final int EVENT_INDEX_LOCATION = 3;
	static final int EVENT_INDEX_ALL_DAY = 4;
	static final int EVENT_INDEX_DTSTART = 5;
	static final int EVENT_INDEX_DTEND = 6;
	static final int EVENT_INDEX_RRULE = 7;
	static final int EVENT_INDEX_CALENDAR_ID = 8;
	static final int EVENT_INDEX_HAS_ALARM = 9;
	static final int EVENT_INDEX_ORGANIZER = 10;
	static final int EVENT_INDEX_DURATION = 11;

	/** 读日历列表用的列 */
	private static final String[] CALENDAR_PROJECTION = new String[] {
			CalendarContract.Calendars._ID,
			CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
			CalendarContract.Calendars.CALENDAR_COLOR,
			CalendarContract.Calendars.VISIBLE,
			CalendarContract.Calendars.OWNER_ACCOUNT,
			CalendarContract.Calendars.ACCOUNT_NAME,
			CalendarContract.Calendars.ACCOUNT_TYPE,
			CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL };

	private static final String[] REMINDER_PROJECTION = new String[] {
			CalendarContract.Reminders.MINUTES,
			CalendarContract.Reminders.METHOD };

	/**
	 * Each token tags a query so that QueryHandler.onQueryComplete knows how to read its cookie
	 * and cursor.
	 */
	private static final int TOKEN_CALENDARS = 1;
	private static final int TOKEN_EVENT = 2;
	private static final int TOKEN_REMINDERS = 3;
	private static final int TOKEN_ACCESS = 4;

	private final Context context;
	private final QueryHandler queryHandler;
	private final Handler mainHandler;

	public TaskUtil(Context context) {
		// The application context is used when there is one, so the threads started here hold that
		// context rather than the caller's.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		this.queryHandler = new QueryHandler(this.context);
		// Posting to the main looper makes write callbacks run on the main thread, whichever
		// thread the work ran on.
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 可以写入日程的日历（至少有参与者权限），交给 onCalendarsLoaded。
	 */
	public void queryCalendars(CalendarQueryListener listener) {
		// Only calendars with access level CAL_ACCESS_CONTRIBUTOR or higher are returned. The
		// cursor goes to the listener unread and is not closed here.
		queryHandler.startQuery(TOKEN_CALENDARS, listener, CalendarContract.Calendars.CONTENT_URI,
				CALENDAR_PROJECTION, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
				new String[] { String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) }, null);
	}

	/**
	 * 日历 calendarId 能否修改，交给 onQueryComplete。
	 */
	public void loadReminders(CalendarQueryListener listener, long calendarId) {
		// Reads the single access-level column of calendar calendarId; the TOKEN_ACCESS branch
		// compares it and closes the cursor right after the listener returns.
		queryHandler.startQuery(TOKEN_ACCESS, listener,
				ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId),
				new String[] { CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL }, null, null, null);
	}

	/**
	 * 读日程 eventId（这次实例从 startMillis 开始），交给 onEventLoaded，再把它的提醒交给 onRemindersLoaded。
	 */
	public void queryEvent(CalendarQueryListener listener, long eventId, long startMillis) {
		Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
		// The cookie carries the listener, URI, id and instance start, because the handler needs
		// all four to build its callbacks and the follow-up reminders query.
		queryHandler.startQuery(TOKEN_EVENT, new EventCookie(listener, uri, eventId, startMillis), uri,
				EVENT_PROJECTION, null, null, null);
	}

	/**
	 * 删除日程 eventId 的全部提醒，完成后调用 onBatchComplete。
	 */
	public void deleteReminders(long eventId, CalendarQueryListener listener) {
		// With an empty list the batch only deletes the reminders and sets HAS_ALARM to 0.
		saveReminders(eventId, new ArrayList<CalendarEventModel.ReminderEntry>(), listener);
	}

	/**
	 * 把日程 eventId 的提醒换成 reminders，完成后调用 onBatchComplete。
	 */
	public void saveReminders(final long eventId, final ArrayList<CalendarEventModel.ReminderEntry> reminders,
			final CalendarQueryListener listener) {
		new Thread() {
			@Override
			public void run() {
				// The batch goes in order: delete every reminder of the event, insert each new
				// one, then set HAS_ALARM to 1 if any were given, else 0.
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				ops.add(ContentProviderOperation.newDelete(CalendarContract.Reminders.CONTENT_URI)
						.withSelection(CalendarContract.Reminders.EVENT_ID + "=?", new String[] { String.valueOf(eventId) })
						.build());
				for (CalendarEventModel.ReminderEntry reminder : reminders) {
					ops.add(ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI)
							.withValue(CalendarContract.Reminders.EVENT_ID, eventId)
							.withValue(CalendarContract.Reminders.MINUTES, reminder.getMinutes())
							.withValue(CalendarContract.Reminders.METHOD, reminder.getMethod())
							.build());
				}
				ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId))
						.withValue(CalendarContract.Events.HAS_ALARM, reminders.isEmpty() ? 0 : 1)
						.build());
				// A failed batch gives an empty result array, and the listener is still called
				// with token 0 and a null cookie.
				final ContentProviderResult[] results = applyBatch(ops);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onBatchComplete(0, null, results);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 把 event 写回系统日历：有 mUri（或日程 id）时改写那条日程，没有时在 event 的日历里新建。
	 * original 是改写前的日程（可为 null），只改写与它不同的账户；mode 为 0 时改写整个系列。
	 */
	public void updateEvent(final CalendarEventModel event, final CalendarEventModel original, int mode) {
		// The values are built on the calling thread; only the provider call runs on the new
		// thread.
		final ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.TITLE, event.title);
		values.put(CalendarContract.Events.DESCRIPTION, event.description);
		values.put(CalendarContract.Events.EVENT_LOCATION, event.location);
		values.put(CalendarContract.Events.ALL_DAY, event.allDay ? 1 : 0);
		values.put(CalendarContract.Events.DTSTART, event.start);
		// All-day events are stored in UTC; timed events use the model's zone.
		values.put(CalendarContract.Events.EVENT_TIMEZONE, event.allDay ? "UTC" : event.timezone);
		if (event.rrule == null || event.rrule.length() == 0) {
			// A single event gets DTEND no earlier than DTSTART, and RRULE and DURATION are
			// cleared.
			values.put(CalendarContract.Events.DTEND, event.end > event.start ? event.end : event.start);
			values.putNull(CalendarContract.Events.RRULE);
			values.putNull(CalendarContract.Events.DURATION);
		} else {
			// 重复日程用时长而不是结束时间
			long seconds = Math.max(0, (event.end - event.start) / 1000);
			values.put(CalendarContract.Events.RRULE, event.rrule);
			values.put(CalendarContract.Events.DURATION, "P" + seconds + "S");
			values.putNull(CalendarContract.Events.DTEND);
		}
		// CALENDAR_ID is set only when it is positive and there is no original or the original's
		// calendar differs.
		if (event.calendarId > 0 && (original == null || original.calendarId != event.calendarId)) {
			values.put(CalendarContract.Events.CALENDAR_ID, event.calendarId);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// A known id with no URI is turned into the event's URI, and that URI is kept
					// on the model.
					if (event.mUri == null && event.id > 0) {
						event.mUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id);
					}
					if (event.mUri != null) {
						context.getContentResolver().update(event.mUri, values, null, null);
					} else if (event.calendarId > 0) {
						values.put(CalendarContract.Events.CALENDAR_ID, event.calendarId);
						// A new row needs a positive calendarId; its URI is kept in event.mUri.
						// With neither a URI nor a calendar, nothing is written.
						event.mUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 删除系统日历里的日程 day，完成后在主线程运行 onDone（可为 null）。
	 */
	public void deleteEvent(final CalendarDay day, final Runnable onDone) {
		new Thread() {
			@Override
			public void run() {
				try {
					context.getContentResolver().delete(
							ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, day.eventId), null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// onDone is posted even when the delete threw.
				if (onDone != null) {
					mainHandler.post(onDone);
				}
			}
		}.start();
	}

	/** 把 RFC 5545 时长（如 P3600S、PT1H、P1D）换成毫秒，读不出时为 0 */
	private static long parseDurationMillis(String duration) {
		if (duration == null) {
			return 0;
		}
		String s = duration.trim();
		int sign = 1;
		int i = 0;
		// A leading "-" makes the whole result negative, and a leading "+" is skipped.
		if (s.startsWith("-")) {
			sign = -1;
			i = 1;
		} else if (s.startsWith("+")) {
			i = 1;
		}
		long seconds = 0;
		long n = 0;
		// Digits build n, and a unit letter adds n times its seconds and resets n. Other letters
		// such as P or T just reset n, and digits left at the end without a unit are dropped. For
		// example, "PT1H" gives 3600 seconds, which is 3600000 ms.
		for (; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				n = n * 10 + (c - '0');
				continue;
			}
			switch (c) {
			case 'W': seconds += n * 7 * 86400; break;
			case 'D': seconds += n * 86400; break;
			case 'H': seconds += n * 3600; break;
			case 'M': seconds += n * 60; break;
			case 'S': seconds += n; break;
			default: break;
			}
			n = 0;
		}
		return sign * seconds * 1000;
	}

	/**
	 * Any exception becomes an empty result array, so callers never get null.
	 */
	private ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> ops) {
		try {
			return context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
			return new ContentProviderResult[0];
		}
	}

	private static class EventCookie {
		final CalendarQueryListener listener;
		final Uri uri;
		final long eventId;
		final long startMillis;

		EventCookie(CalendarQueryListener listener, Uri uri, long eventId, long startMillis) {
			this.listener = listener;
			this.uri = uri;
			this.eventId = eventId;
			this.startMillis = startMillis;
		}
	}

	private class QueryHandler extends AsyncQueryHandler {
		QueryHandler(Context context) {
			super(context.getContentResolver());
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			switch (token) {
			// This cursor is handed over open; the listener must close it.
			case TOKEN_CALENDARS: {
				CalendarQueryListener listener = (CalendarQueryListener) cookie;
				listener.onCalendarsLoaded(cursor);
				break;
			}
			case TOKEN_ACCESS: {
				CalendarQueryListener listener = (CalendarQueryListener) cookie;
				boolean canModify = false;
				// canModify stays false when the calendar row is missing.
				if (cursor != null && cursor.moveToFirst()) {
					canModify = cursor.getInt(0) >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR;
				}
				listener.onQueryComplete(cursor, canModify);
				if (cursor != null) {
					cursor.close();
				}
				break;
			}
			case TOKEN_EVENT: {
				EventCookie eventCookie = (EventCookie) cookie;
				// On success the cursor is left on its first row when it reaches the listener.
				boolean found = cursor != null && cursor.moveToFirst();
				long startMillis = eventCookie.startMillis;
				long endMillis = startMillis;
				if (found) {
					long dtStart = cursor.getLong(EVENT_INDEX_DTSTART);
					long dtEnd = cursor.getLong(EVENT_INDEX_DTEND);
					// Repeating events store DURATION instead of DTEND, so the end is rebuilt from
					// DTSTART plus the parsed duration.
					if (cursor.isNull(EVENT_INDEX_DTEND)) {
						dtEnd = dtStart + parseDurationMillis(cursor.getString(EVENT_INDEX_DURATION));
					}
					// A startMillis of 0 or less means no instance was given, and the stored
					// DTSTART is used.
					if (startMillis <= 0) {
						startMillis = dtStart;
					}
					// The end keeps the event's length from the instance start. For example, a
					// one-hour event at instance start S ends at S + 3600000, and a zero or
					// negative length ends at S.
					endMillis = dtEnd > dtStart ? startMillis + (dtEnd - dtStart) : startMillis;
				}
				eventCookie.listener.onEventLoaded(cursor, eventCookie.uri, startMillis, endMillis, found);
				// The cursor is closed once onEventLoaded returns, so the listener must read it
				// during that call. onCursorClosed then receives the closed cursor.
				if (cursor != null) {
					cursor.close();
				}
				eventCookie.listener.onCursorClosed(cursor);
				// Reminders are read only for a found event, sorted by minutes, and go to the same
				// listener.
				if (found) {
					startQuery(TOKEN_REMINDERS, eventCookie.listener, CalendarContract.Reminders.CONTENT_URI,
							REMINDER_PROJECTION, CalendarContract.Reminders.EVENT_ID + "=?",
							new String[] { String.valueOf(eventCookie.eventId) }, CalendarContract.Reminders.MINUTES);
				}
				break;
			}
			case TOKEN_REMINDERS: {
				CalendarQueryListener listener = (CalendarQueryListener) cookie;
				ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList<CalendarEventModel.ReminderEntry>();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Columns 0 and 1 are MINUTES and METHOD, in REMINDER_PROJECTION order; a
						// null cursor yields an empty list.
						reminders.add(CalendarEventModel.ReminderEntry.create(cursor.getInt(0), cursor.getInt(1)));
					}
					cursor.close();
				}
				listener.onRemindersLoaded(reminders);
				break;
			}
			default:
				if (cursor != null) {
					cursor.close();
				}
				break;
			}
		}
	}
}
