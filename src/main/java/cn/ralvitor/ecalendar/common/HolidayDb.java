/*
 * Wraps one SQLite database of holiday data with a single process-wide instance. getInstance opens
 * it on the first call. Lookups read a day's holiday type, a region's national holidays, or the
 * stored data version. The insert, clear and config methods write the tables. The three
 * transaction methods pass straight through, so a caller can run clears and inserts as one
 * transaction.
 */
package cn.ralvitor.ecalendar.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.refactoring.gson.bean.HolidayBean;
import cn.ralvitor.ecalendar.refactoring.gson.bean.NationalHolidayBean;

/**
 * The holiday database (holidays.db): each region's days off and make-up work days, its national
 * holidays, and a small key/value config (the version "update" of the stored data). Regions:
 * cn, hk, tw, ma.
 */
public class HolidayDb {
	private static final String DB_NAME = "holidays.db";
	private static final int DB_VERSION = 1;
	private static HolidayDb instance = null;
	/**
	 * Opened writable once, in the constructor, and kept for the life of the instance.
	 */
	private SQLiteDatabase database;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// date holds the text key built in getHolidayType, and area holds the region code.
			db.execSQL("CREATE TABLE holiday (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, type INTEGER, area TEXT)");
			// Matches the date-and-area condition used by getHolidayType.
			db.execSQL("CREATE INDEX holiday_date ON holiday (date, area)");
			// Column order matters: HolidayManager reads date, name, fangjia, tiaoxiu at 1 to 4
			// and totalDays at 6.
			db.execSQL("CREATE TABLE national_holiday (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, name TEXT,"
					+ " fangjia TEXT, tiaoxiu TEXT, area TEXT, totalDays INTEGER)");
			// key is the primary key, so putConfig's replace overwrites an existing value.
			db.execSQL("CREATE TABLE config (key TEXT PRIMARY KEY, value TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private HolidayDb(Context context) {
		// Opening or creating the database happens here, on the thread of the first getInstance
		// call.
		database = new Helper(context).getWritableDatabase();
	}

	/**
	 * Synchronized so two threads cannot create two instances.
	 */
	public static synchronized HolidayDb getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the helper does not hold an activity.
			instance = new HolidayDb(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @return 0 for a day off, 1 for a make-up work day, -1 for an ordinary day
	 */
	public int getHolidayType(int year, int month, int date, String where) {
		// The key is the year followed by twoDigits of month and date. It must match how the
		// stored date strings were written.
		String day = year + AppUtils.twoDigits(month) + AppUtils.twoDigits(date);
		Cursor c = database.query("holiday", new String[]{"type"}, "date=? AND area=?", new String[]{day, where},
				null, null, null);
		int type = -1;
		if (c != null) {
			// Only the first matching row counts if a date was inserted twice.
			if (c.moveToFirst()) {
				type = c.getInt(0);
			}
			c.close();
		}
		return type;
	}

	public void insertHoliday(HolidayBean holiday, String area) {
		ContentValues values = new ContentValues();
		values.put("date", holiday.date);
		values.put("type", holiday.type);
		values.put("area", area);
		// Nothing stops duplicates, so inserting the same data again adds more rows unless
		// clearHolidays runs first.
		database.insert("holiday", null, values);
	}

	public void insertNationalHoliday(NationalHolidayBean holiday, String area) {
		ContentValues values = new ContentValues();
		values.put("date", holiday.date);
		values.put("name", holiday.name);
		values.put("fangjia", holiday.fangjiaStr);
		values.put("tiaoxiu", holiday.tiaoxiuStr);
		values.put("area", area);
		values.put("totalDays", holiday.totalDays);
		// Duplicates are kept here too. clearNationalHolidays removes every region's rows.
		database.insert("national_holiday", null, values);
	}

	/** The region's national holidays by date. */
	public Cursor queryNationalHolidays(String where) {
		// Rows are sorted by the text date column.
		return database.query("national_holiday", new String[]{"id", "date", "name", "fangjia", "tiaoxiu", "area", "totalDays"},
				"area=?", new String[]{where}, null, null, "date");
	}

	public void clearHolidays() {
		database.delete("holiday", null, null);
	}

	public void clearNationalHolidays() {
		database.delete("national_holiday", null, null);
	}

	public void putConfig(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// Writing an existing key replaces its row.
		database.replace("config", null, values);
	}

	/** The stored data version; 0 when nothing was stored yet. */
	public long getUpdateTime() {
		Cursor c = database.query("config", new String[]{"value"}, "key=?", new String[]{"update"}, null, null, null);
		long update = 0;
		if (c != null) {
			if (c.moveToFirst()) {
				try {
					// A value that is not a number is logged and leaves the result at 0.
					update = Long.parseLong(c.getString(0));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			c.close();
		}
		return update;
	}

	/**
	 * Each begin needs a matching endTransaction. Changes are kept only if
	 * setTransactionSuccessful ran before the end, and are rolled back otherwise.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}

	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	public void endTransaction() {
		database.endTransaction();
	}
}
