package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvitor.ecalendar.common.AppConstants;

import java.io.File;

/**
 * 打开已存在的数据库文件
 */
public class AssetsDatabaseManager {
	
	private static String DATABASE_TAG = "AssetsDatabase";
	//数据库存放路径，前面是包路径，后面是包下的database文件夹。
	private static String DATABASE_PATH_FORMAT = "/data/data/%s/database";
	/**
	 * 单例
	 */
	private static AssetsDatabaseManager instance=null;
	
	/**
	 * SQLiteDatabase
	 */
	private SQLiteDatabase database;
	private Context context = null;
	
	/**
	 * 只初始化一次
	 * 
	 * @param context
	 *            Context
	 */
	private AssetsDatabaseManager(Context context) {
		this.context=context;
	}

	/**
	 * 初始化数据库管理对象
	 * 
	 * @param context
	 * @return
	 */
	public static AssetsDatabaseManager getInstance(Context context) {
		// The first caller's application context is kept; contexts passed later are ignored. The
		// application context is stored, so no activity is retained.
		if (instance == null) {
			instance = new AssetsDatabaseManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 打开数据库，文件不存在时返回null。
	 * 
	 * @param databaseName
	 *            数据库名称, 如: cities.db
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getDatabase(String databaseName) {
		// Only one database is cached. After the first open, every databaseName returns that same
		// database.
		if (database != null) {
			return database;
		}
		if (context != null) {
			String databaseFilename = getDatabasePath(databaseName);
			File f_DB = new File(databaseFilename);
			// A missing file leaves database null, so the next call tries again.
			if (f_DB.exists())
				database = SQLiteDatabase.openDatabase(databaseFilename, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			return database;
		} else {
			return null;
		}
	}
	
	private String getDatabasePath(String databaseName) {
		// Gives AppConstants.rootDir + "/" + name, for example <rootDir>/cities.db.
		StringBuilder builder = new StringBuilder(AppConstants.rootDir);
		builder.append("/");
		builder.append(databaseName);
		return builder.toString();
	}
}
