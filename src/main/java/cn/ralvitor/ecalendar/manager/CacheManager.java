/*
 * Keeps keyed text in one SQLite database that is opened once, on the first getInstance call, and
 * kept for the singleton's life. Saves overwrite by key and fall back to an insert. Queries hand
 * back raw cursors. The short aliases only forward to the synchronized core methods, so every
 * database call is serialized on the one instance.
 */
package cn.ralvitor.ecalendar.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 接口响应等文本的本地缓存：一行一个键，存内容和保存时间。
 * 查询返回的游标列依次为 0 id、1 键、2 内容、3 保存时间（毫秒），调用方用完自己关闭。
 */
public class CacheManager {
	private static final String DB_NAME = "ecalendar_cache.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "DataCache";
	private static final String[] COLUMNS = {"id", "cache_key", "data", "time"};

	private static CacheManager instance = null;
	private final SQLiteDatabase database;

	private CacheManager(Context context) {
		// getWritableDatabase creates the file on first use, which runs onCreate to build the
		// table and index.
		database = new CacheDbHelper(context).getWritableDatabase();
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null) {
			// The application context is used, so the cached instance holds no activity.
			instance = new CacheManager(context.getApplicationContext());
		}
		return instance;
	}

	/** 按键保存，已有的行被覆盖。 */
	public synchronized void saveCache(String key, String data, long time) {
		ContentValues values = new ContentValues();
		values.put("cache_key", key);
		// A null is stored as an empty string, so queryCache(key, "") will find it later.
		values.put("data", data == null ? "" : data);
		values.put("time", time);
		// update returns the number of rows it changed. Zero means no row has this key, so a new
		// row is inserted. If several rows share a key, all of them are overwritten.
		if (database.update(TABLE, values, "cache_key = ?", new String[]{key}) == 0) {
			database.insert(TABLE, null, values);
		}
	}

	public void save(String key, String data, long time) {
		saveCache(key, data, time);
	}

	public void put(String key, String data, long time) {
		saveCache(key, data, time);
	}

	public synchronized Cursor queryCache(String key) {
		return database.query(TABLE, COLUMNS, "cache_key = ?", new String[]{key}, null, null, null);
	}

	public Cursor query(String key) {
		return queryCache(key);
	}

	public Cursor getCache(String key) {
		return queryCache(key);
	}

	public Cursor getCursor(String key) {
		return queryCache(key);
	}

	public Cursor queryByKey(String key) {
		return queryCache(key);
	}

	/** 键和内容都相符的行（如某条广告的 "WeatherAd" 关闭记录）。 */
	public synchronized Cursor queryCache(String key, String data) {
		return database.query(TABLE, COLUMNS, "cache_key = ? and data = ?", new String[]{key, data}, null, null, null);
	}

	public Cursor query(String key, String data) {
		return queryCache(key, data);
	}

	public synchronized void deleteCache(String key) {
		database.delete(TABLE, "cache_key = ?", new String[]{key});
	}

	public synchronized void deleteCache(String key, String data) {
		// Only rows that match both key and content are removed. Other rows under the same key
		// stay.
		database.delete(TABLE, "cache_key = ? and data = ?", new String[]{key, data});
	}

	public void delete(String key, String data) {
		deleteCache(key, data);
	}

	static class CacheDbHelper extends SQLiteOpenHelper {
		CacheDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists " + TABLE
					+ " (id integer primary key autoincrement, cache_key text not null, data text, time long not null)");
			// The index speeds up key lookups but is not unique. One row per key holds only while
			// writes go through saveCache.
			db.execSQL("create index if not exists DataCacheKey on " + TABLE + " (cache_key)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
