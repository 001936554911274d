package cn.ralvitor.ecalendar.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ralvitor.ecalendar.common.libs.EcalendarLib;

import java.io.File;

/**
 * Settings store keeping integer keys and text values in one SQLite table, replacing the older xml
 * preference files. There is one instance per process, bound to the application context.
 */
public class PreferenceStore {
	private static PreferenceStore instance = null;
	private Context context;
	private SQLiteDatabase database = null;
	private SettingsDbHelper helper = null;
	private PreferenceStore(Context c) {
		helper = new SettingsDbHelper(c);
		// Opening the database runs onCreate on first use, which sets helper.created for the check
		// below.
		if(database == null) database = helper.getWritableDatabase();
		this.context = c;

		// first creation of the table: move values over from the old xml preference files
		if (helper.created) {
			helper.created = false;
			migrateOldPrefs();
		}
	}

	public static PreferenceStore getInstance(Context c) {
		if(instance == null) {
			instance = new PreferenceStore(c.getApplicationContext());
		}
		return instance;
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	public void endTransaction() {
		database.endTransaction();
	}

	public void saveValue(int key, String value, boolean needEncryption) {
		
		// Update first, and insert only when no row matched. The key column has no unique
		// constraint, so this is what keeps one row per key. Any exception, including one from
		// encryption, is swallowed and the stored value stays as it was.
		try {
			ContentValues values = new ContentValues();
			values.put("key", key);
			if(needEncryption)
				values.put("value", EcalendarLib.getInstance().doTheEncrypt(context, value, 1));
			else
				values.put("value", value);
			
			int ret = database.update("SharedPreferences", values, "key=?", new String[]{ "" + key });
			if(ret <= 0) database.insert("SharedPreferences", null, values);
		}
		catch(Exception e){}
		
	}

	public String getValue(int key, boolean needDecryption) {
		String res = null;
		try {
			// This throws when no row matches. The throw is caught, so a missing key returns null
			// and decryption is skipped.
			res = DatabaseUtils.stringForQuery(database, "SELECT value FROM SharedPreferences WHERE key=?", new String[]{ "" + key });
		}
		catch(Exception e){}
		
		if(needDecryption && res != null)
			res = EcalendarLib.getInstance().doTheSecrypt(context, res, 1);

		return res;
	}
	
	private class SettingsDbHelper extends SQLiteOpenHelper {
		public boolean created = false;
		
		SettingsDbHelper(Context context) {
			super(context, "PreSettings", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists SharedPreferences (id integer primary key autoincrement, "
					+ "key integer,"
					+ "value text);");

			created = true;
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The create statement uses if not exists, so an upgrade keeps existing rows.
			onCreate(db);
		}

		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			SQLiteDatabase database = null;
			try{
				database = super.getWritableDatabase();
			} catch(Exception e) {}
			return database;
		}

	}

	/**
	 * Runs once, inside a single transaction. Values equal to their old defaults (empty string, 0,
	 * or 1 for the widget positions) are not copied, so those keys stay absent and read back as
	 * null. Each xml file is deleted after its values are copied.
	 */
	private void migrateOldPrefs() {
			String path0 = "/data/data/" + context.getPackageName() + "/shared_prefs/eCalendarSync.xml";
			File file = new File(path0);

			String t;
			beginTransaction();

			if(file.exists()) {
				SharedPreferences pref = context.getSharedPreferences("eCalendarSync", Context.MODE_PRIVATE);
				t = pref.getString("userUID", "");
				if(!t.equals("")) saveValue(1, t, true);
				t = pref.getString("userAcctk", "");
				if(!t.equals("")) saveValue(2, t, true);
				long l = pref.getLong("LastSynTX", 0L);
				if(l != 0L) saveValue(3, "" + l, false);
				l = pref.getLong("LastSynTime", 0L);
				if(l != 0L) saveValue(4, "" + l, false);
				t = pref.getString("userName", "");
				if(!t.equals("")) saveValue(5, t, true);
				t = pref.getString("userPwd", "");
				if(!t.equals("")) saveValue(6, t, true);
				t = pref.getString("loginDeviceNumber", "");
				if(!t.equals("")) saveValue(7, t, false);
				
				// Unlike the other entries, this one is always written, falling back to the
				// default string.
				t = pref.getString("synClientValue", "and;1.0.0;appchina");
				saveValue(10, t, false);

				file.delete();
			}

			String path1 = "/data/data/" + context.getPackageName() + "/shared_prefs/eCalendar.xml";
			file = new File(path1);

			if(file.exists()) {
				SharedPreferences pref = context.getSharedPreferences("eCalendar", Context.MODE_PRIVATE);
				
				t = pref.getString("BgPicPath", "");
				if(!t.equals("")) saveValue(86, t, false);
				t = pref.getString("CityWeatherName", "");
				if(!t.equals("")) saveValue(18, t, false);
				t = pref.getString("CityWeatherKey", "");
				if(!t.equals("")) saveValue(19, t, false);
				int i = pref.getInt("NeedzhidingFestivalId", 0);
				if(i != 0) saveValue(21, i + "", false);
				t = pref.getString("WeatherThemeDir", "");
				if(!t.equals("")) saveValue(22, t, false);
				t = pref.getString("NoteBookPsw", "");
				if(!t.equals("")) saveValue(23, t, false);
				t = pref.getString("GetNoteBookPswEmail", "");
				if(!t.equals("")) saveValue(24, t, false);
				i = pref.getInt("WidgetBgPosition_1", 1);
				if(i != 1) saveValue(28, "" + i, false);
				i = pref.getInt("WidgetBgPosition_2", 1);
				if(i != 1) saveValue(29, "" + i, false);
				i = pref.getInt("WidgetBgPosition_3", 1);
				if(i != 1) saveValue(30, "" + i, false);
				i = pref.getInt("WidgetBgPosition_4", 1);
				if(i != 1) saveValue(31, "" + i, false);
				i = pref.getInt("WeekFirstDay", 0);
				if(i != 0) saveValue(34, "" + i, false);

				file.delete();
			}

			setTransactionSuccessful();
			endTransaction();
	}
}
