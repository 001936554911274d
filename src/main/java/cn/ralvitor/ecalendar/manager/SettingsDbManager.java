package cn.ralvitor.ecalendar.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ralvitor.ecalendar.common.AppConstants;

import java.io.File;

/**
 * Singleton over the settings database stored on external storage.
 */
public class SettingsDbManager {
	public static SettingsDbManager instance = null;
	private SQLiteDatabase database;
	private SettingsDbHelper helper = null;
	private Context context;
	
	private SettingsDbManager(Context context){
		this.context=context;
		if(helper==null){
			helper=new SettingsDbHelper(this.context);
		}
		if(database==null){
			try{
				database=helper.getWritableDatabase();
			}catch(Exception e){
				// Left null on failure; saveUseHistory checks for this before writing.
				database=null;
			}
		}
		
	}
	
	/**
	 * Returns null when the card is not mounted. If the database file has gone, a new instance is
	 * built, and its helper creates the file again.
	 */
	public static SettingsDbManager getInstance(Context context){
		if(ImageFileUtil.isSdcardMounted()){
			File file=new File(AppConstants.rootDir+"ECSettingsV2.db");
			if(!file.exists()){
				instance=null;
			}
			if(instance==null){
				instance=new SettingsDbManager(context);
			}
			return instance;
		}
		return null;
	}
	
	public void close(){
		if(database!=null && database.isOpen()){
			database.close();
			database=null;
		}
	}
	
	public static void release(){
		if(instance!=null){
			instance.close();
			instance=null;
		}
	}

	/**
	 * 数据库描述文件SQL创建语句
	 */
	private class SettingsDbHelper extends SQLiteOpenHelper {
		SettingsDbHelper(Context context) {
			// Schema version 7.
			super(context, AppConstants.rootDir+"ECSettingsV2.db", null, 7);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sqlTable = "create table if not exists use_history(id integer primary key autoincrement, " +
								"version_name text not null , version_code integer,date long not null );";
			db.execSQL(sqlTable);
			sqlTable = "create table if not exists myday_cover(id integer primary key autoincrement" +
					", partid long ,start long,end long,image text,text text,url text,time long,data text,isalwaysshow INTEGER DEFAULT 1);";
			db.execSQL(sqlTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrades only rerun the create statements, which use "if not exists", so existing
			// tables are kept as they are.
			onCreate(db);
		}
	}

	public void saveUseHistory(String version_name,String version_code){
		if(database!=null && database.isOpen()){
			ContentValues values = new ContentValues();
			values.put("version_name", version_name);
			values.put("version_code", version_code);
			values.put("date", System.currentTimeMillis());
			
			// Update first and insert only when no row matched, so there is one row per
			// version_code and its date is refreshed.
			long x=database.update("use_history", values, "version_code=?", new String[]{version_code+""});
			if(x<1)
				database.insert("use_history", null, values);
		}
	}
	
}
