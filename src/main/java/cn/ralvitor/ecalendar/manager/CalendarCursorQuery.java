package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.database.Cursor;

/**
 * 专门提供数据库查询表方法的工具类
 */
public class CalendarCursorQuery {
	/**
	 * Both fields are static. getInstance rebinds the database on every call, using the
	 * application context.
	 */
	private static CalendarCursorQuery instance = null;
	private static CalendarDbManager database = null;

	public static CalendarCursorQuery getInstance(Context context) {
		if (instance == null) {
			instance = new CalendarCursorQuery();
		}
		database = CalendarDbManager.getInstance(context.getApplicationContext());
		return instance;
	}

	/**
	 * 查询节日表
	 */
	public Cursor queryFestivals() {
		// Every query here returns null when it throws, and otherwise hands an open cursor to the
		// caller, who must close it.
		Cursor cursor = null;
		try {
			String[] columns = { "id", "normalMonth", "normalDate",
					"chinaMonth", "chinaDate", "festivalName",
					"festivalType", "other" };
			// Only festivals with festivalType 5 are returned.
			cursor = database.getDatabase().query("festival", columns, "festivalType=?",
					new String[] { String.valueOf(5) }, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 查询任务表
	 */
	public Cursor queryTasks() {
		Cursor cursor = null;
		try {
			String[] columns = { "id", "year", "month", "date",
					"hour", "minutes", "taskContent", "other" };
			cursor = database.getDatabase().query("task", columns, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 查询速记内容表
	 */
	public Cursor queryNoteContents() {
		Cursor cursor = null;
		try {
			String[] columns = { "id", "noteContent", "groupId", "groupName",
					"date" };
			cursor = database.getDatabase().query("noteContent", columns, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 查询速记组表
	 */
	public Cursor queryNoteGroups() {
		Cursor cursor = null;
		try {
			String[] columns = { "id", "groupName" };
			cursor = database.getDatabase().query("noteGroup", columns, null, null, null, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 查询纪念日表
	 */
	public Cursor queryMyFestivals() {
		Cursor cursor = null;
		try {
			String[] columns = { "id", "year", "month",
					"date", "normalOrChina", "festivalName",
					"festivalType", "festivalCycle", "hour",
					"minute", "rawType" };
			// Only rows with festivalType 2 or above are returned.
			cursor = database.getDatabase().query("MyFestivals", columns,
					"festivalType>=?", new String[] { "2" }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 查询e历时光纪念日表
	 */
	public Cursor queryEcalendarFestivals() {
		Cursor cursor = null;
		try {
			String[] columns = { "id", "sid",
					"flag", "isSyn", "festivalTitle",
					"festivalName", "year", "month",
					"date", "hour", "minute",
					"nyear", "nmonth", "ndate",
					"nhour", "nminute",
					"normalOrChina", "cycle",
					"cycleweek", "type", "isRing",
					"time" };
			// Only rows with type 2 or above are returned.
			cursor = database.getDatabase().query("ecalendarFestival", columns,
					"type>=?", new String[] { "2" }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 查询e历时光提醒事件表
	 */
	public Cursor queryEcalendarTasks() {
		Cursor cursor = null;
		try {
			String[] columns = { "id", "sid", "flag",
					"isSync", "taskName", "syear",
					"smonth", "sdate", "shour",
					"sminute", "eyear", "emonth",
					"edate", "ehour", "eminute",
					"nyear", "nmonth", "ndate",
					"nhour", "nminute", "cycle",
					"cycleweek", "isRing", "color",
					"isOpen", "place", "people",
					"time" };
			// Rows with flag 7 are excluded; markItemFinished uses 7 as the soft-delete flag.
			cursor = database.getDatabase().query("ecalendarTask", columns,
					"flag!=?", new String[] { "7" }, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public Cursor queryEcalendarNotes() {
		Cursor cursor = null;
		try {
			String[] columns = { "id", "sid", "flag",
					"isSyn", "content", "image",
					"year", "month", "date",
					"hour", "minute", "mood",
					"label", "weather", "city",
					"temp", "color", "time" };
			// Rows with flag 7, the soft-delete flag, are excluded.
			cursor = database.getDatabase().query("ecalendarNoteBook", columns,
					"flag!=?", new String[] { "7" }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Drops the instance and closes the database. A later getInstance makes a new instance and
	 * rebinds the database.
	 */
	public static void reset() {
		instance = null;
		database.closeDatabase();
	}
}
