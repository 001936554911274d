package cn.ralvitor.ecalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.BackupFileManager;
import cn.ralvitor.ecalendar.common.FestivalImporter;
import cn.ralvitor.ecalendar.common.ZipExtractor;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.manager.ImageFileUtil;
import cn.ralvitor.ecalendar.manager.SettingsDbManager;
import cn.ralvitor.ecalendar2.R;

/**
 * 
 * 启动时的异步初始化任务
 */
class StartupTask extends Thread {

	final MainActivity activity;

	StartupTask(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs off the UI thread. Message -2 goes to the handler only when there is work to do, and -1
	 * when that part ends. The calendar database maintenance further down runs afterwards.
	 */
	@Override
	public void run() {
		// 检查万年历数据是否需要重新安装
		Context applicationContext = activity.context;
		try {
			boolean isDatabaseUpdate;
			// Without external storage, the version check is skipped and no reinstall happens.
			if (ImageFileUtil.isSdcardMounted()) {
				if (!ZipExtractor.databaseExists()) {
					isDatabaseUpdate = true;
				} else {
					// The versions are compared as text, so any difference, higher or lower,
					// triggers a reinstall.
					isDatabaseUpdate = !("" + AlmanacDatabase.getInstance(activity.getApplicationContext()).getVersion())
							.equals(activity.context.getResources().getString(R.string.datadbVersionCode));
				}
			} else {
				isDatabaseUpdate = false;
			}
			SharedPreferences sharedPreferences = activity.getSharedPreferences("mySP", Context.MODE_PRIVATE);
			boolean isEcalendar4Frirst = sharedPreferences.getBoolean("isEcalendar4.2.0FirstIn", true);
			// If the resource is not an integer, parseInt throws a RuntimeException.
			boolean isSysFestivalsChanged = (sharedPreferences.getInt("sysFestivalsVersion", 0) < Integer.parseInt(activity.getString(R.string.sysFestivalVersion)));

			if (isDatabaseUpdate || isEcalendar4Frirst || isSysFestivalsChanged) {
				activity.handler.sendEmptyMessage(-2);
				if (isDatabaseUpdate) {
					// The database is closed before the bundled archive is unpacked into rootDir.
					AlmanacDatabase.getInstance(activity.getApplicationContext()).close();
					InputStream inputStream = applicationContext.getResources().getAssets().open("etouch_ecalendar.zip");
					ZipExtractor.unzip(inputStream, AppConstants.rootDir);
				}

				//如果是第一次启动或者 系统节日表发生变化则重新导入系统节日
				if (isEcalendar4Frirst || isSysFestivalsChanged) {
					// This flag is read before the import and decides whether backup(0) runs.
					boolean bFirst = AppSettings.getInstance(applicationContext).isVibrateEnabled();
					FestivalImporter fHelper = new FestivalImporter(applicationContext);
					fHelper.importFestivals();
					PackageManager pkManager = applicationContext.getPackageManager();
					PackageInfo pkInfo = pkManager.getPackageInfo(applicationContext.getPackageName(), 0);
					SettingsDbManager settingsDbManager = SettingsDbManager.getInstance(applicationContext);
					// With no settings instance, the history and backup are skipped, but the
					// first-start flag is still cleared.
					if (settingsDbManager != null) {
						if (bFirst) {
							new BackupFileManager(applicationContext).backup(0);
						}
						settingsDbManager.saveUseHistory(pkInfo.versionName, String.valueOf(pkInfo.versionCode));
					}
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("isEcalendar4.2.0FirstIn", false);
					editor.commit();
				}

			}
			// 更新节假日安排（无节假日数据时先导入内置的 holidays.json）
			HolidayManager.importHolidaysFromAssets(ApplicationManager.appContext);
			boolean isMounth = activity.preferences.isNeedQiangzhiRefreshHolidaysInfo();
			HolidayManager.updateHolidaysIfNeeded(ApplicationManager.appContext, isMounth);
			activity.handler.sendEmptyMessage(-1);
		} catch (RuntimeException re) {
			// This ends the thread without sending -1 and skips the maintenance below.
			throw re;
		} catch (Exception e) {
			// Checked failures, such as a missing asset, still send -1.
			activity.handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}

		// 进行一些数据的初始化和预处理
		try {
			CalendarDbManager calendarDbManager = CalendarDbManager.getInstance(activity.context.getApplicationContext());
			calendarDbManager.deleteExpiredMessages();// 删除过期的记录
			if (!activity.preferences.isLocalMoreToolsToDB()) {// 初始化默认的工具记录
				calendarDbManager.initDefaultMoreTools();
				// This is set only after seeding succeeds, so a failure retries on a later start.
				activity.preferences.setLocalMoreToolsToDB(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
