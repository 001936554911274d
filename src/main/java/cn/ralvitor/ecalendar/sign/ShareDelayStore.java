package cn.ralvitor.ecalendar.sign;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ralvitor.ecalendar.common.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 延时分享本地数据库
 */
public class ShareDelayStore {

	private Context context;
	private static ShareDelayStore instance = null;
	private static ShareDelayDbHelper dbHelper = null;
	private static SQLiteDatabase database = null;
	

	private ShareDelayStore(Context context){
		this.context = context;
		dbHelper = new ShareDelayDbHelper(this.context);
	}
	
	/**
	 * The first call builds the single instance on the application context and opens the writable
	 * database. Later calls reopen the database only if the static handle is null. Either path can
	 * throw SQLException.
	 */
	public static ShareDelayStore getInstance(Context context) throws SQLException {
		if(instance != null){
			if(database == null)
				database = dbHelper.getWritableDatabase();
		}else{
			instance = new ShareDelayStore(context.getApplicationContext());
			database = dbHelper.getWritableDatabase();
		}
			
		return instance;
	}
	
	private class ShareDelayDbHelper extends SQLiteOpenHelper{

		ShareDelayDbHelper(Context context) {
			// Database file share_delay.db, schema version 1.
			super(context, "share_delay.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE ShareDelayed(" +
					"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"uid TEXT NOT NULL, " +
					"url TEXT NOT NULL," +
					"data TEXT NOT NULL, " +
					"date LONG NOT NULL " +
					");");
			
			AppSettings.getInstance(context).setVibrateEnabled(true);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}
	
	/**
	 * 插入一条分享记录
	 */
	public boolean insertDelayedShare(String uid, String url, String data, long date) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("url", url);
		values.put("data", data);
		values.put("date", date);
		long rowId = database.insert("ShareDelayed", null, values);
		// insert returns -1 on failure, so true means a row was actually written.
		return rowId != -1 ? true : false;
	}
	

	/**
	 * 查询延时分享记录
	 */
	public ArrayList<HashMap<String, Object>> queryDelayedShares(String uid,
			long date) {
		// Stays null when no row matches, so callers get null rather than an empty list.
		ArrayList<HashMap<String, Object>> list = null;
		// Rows are filtered by uid only.
		Cursor cursor = database.query("ShareDelayed", ShareDelayColumns.COLUMNS,
				"uid = ? ", new String[]{uid}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList<HashMap<String, Object>>();
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Values are looked up by column name, so the order of COLUMNS does not affect
				// reading.
				map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
				map.put("uid", cursor.getString(cursor.getColumnIndex("uid")));
				map.put("url", cursor.getString(cursor.getColumnIndex("url")));
				map.put("data", cursor.getString(cursor.getColumnIndex("data")));
				// The date comes back as a String in the map, so readers must parse it themselves.
				map.put("date", cursor.getString(cursor.getColumnIndex("date")));
				list.add(map);
			}
		}
		if (cursor != null)
			cursor.close();
		return list;
	}

	

	
	static class ShareDelayColumns {
		public final static String[] COLUMNS = new String[] {
			"id", "uid", "url", "data", "date"
		};
	}
}
