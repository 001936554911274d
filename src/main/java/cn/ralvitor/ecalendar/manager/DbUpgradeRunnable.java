package cn.ralvitor.ecalendar.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs convertLunarDates on the given database through the helper's dbManager; the caller chooses
 * the thread.
 */
class DbUpgradeRunnable implements Runnable {
	final CalendarDbManager.DatabaseHelper helper;

	final SQLiteDatabase database;

	DbUpgradeRunnable(CalendarDbManager.DatabaseHelper helper, SQLiteDatabase database) {
		this.helper = helper;
		this.database = database;
	}

	@Override
	public void run() {
		helper.dbManager.convertLunarDates(database);
	}
}
