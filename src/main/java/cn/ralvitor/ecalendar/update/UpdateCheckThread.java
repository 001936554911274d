/*
 * Runs an update check on a background thread, at most once every three hours unless a forced
 * update is pending. It reads the installed package info, asks UpdateChecker for the server's
 * update info and stores both in the UpdateManager. When the server has a newer version, it sends
 * message 1 to the manager's handler, which opens the dialog on that handler's thread; otherwise
 * it clears the update flags and deletes the downloaded APK directory.
 */
package cn.ralvitor.ecalendar.update;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;

import java.io.File;
import java.util.Date;

class UpdateCheckThread extends Thread {
	UpdateManager manager;

	UpdateCheckThread(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		UpdatePrefs prefs = UpdatePrefs.getInstance(manager.activity);
		long currentTime = new Date().getTime();
		// 是否需要判断更新问题 3小时自动检查更新一次
		if (prefs.isNeedCheckUpdate() || currentTime - prefs.getUpdateTime() >= 3 * 3600 * 1000) {
			// The time is stored before the request, so even a check that throws starts a new
			// window; 3 * 3600 * 1000 is 10,800,000 ms.
			prefs.setUpdateTime(currentTime);
			try {
				PackageManager packageManager = manager.activity.getApplication().getPackageManager();
				manager.packageInfo = packageManager.getPackageInfo(manager.activity.getApplication().getPackageName(), 0);
				UpdateChecker checker = new UpdateChecker();
				checker.checkUpdate(manager.activity.getApplication(), manager.packageInfo.packageName);
				manager.updateInfo = checker.getUpdateInfo();
				int updateVersionCode = 0;
				int currentVersionCode = 0;
				try {
					if (!TextUtils.isEmpty(manager.packageInfo.versionName)) {
						// Dotted version names are compared as integers with the dots removed, so
						// "5.2.1" becomes 521; a name that cannot be parsed counts as 0.
						currentVersionCode = Integer.parseInt(manager.packageInfo.versionName.trim().replaceAll("\\.", ""));
					}
				} catch (Exception e) {
					currentVersionCode = 0;
				}
				try {
					if (!TextUtils.isEmpty(manager.updateInfo.versionName)) {
						updateVersionCode = Integer.parseInt(manager.updateInfo.versionName.trim().replaceAll("\\.", ""));
					}
				} catch (Exception e) {
					updateVersionCode = 0;
				}

				// A larger server versionCode means an update. With equal codes, the names must
				// differ and the server's stripped name must be larger: with code 50 on both
				// sides, 5.2.0 (520) against 5.2.1 (521) means an update.
				if (manager.updateInfo.versionCode > manager.packageInfo.versionCode
						|| (manager.updateInfo.versionCode == manager.packageInfo.versionCode
								&& !TextUtils.equals(manager.updateInfo.versionName, manager.packageInfo.versionName)
								&& currentVersionCode < updateVersionCode)) {
					// A forced update keeps the flag set, so each later run checks again without
					// waiting three hours.
					prefs.setNeedCheckUpdate(manager.updateInfo.forceUpdate == 1 ? true : false);
					prefs.setUpdateCode(manager.updateInfo.versionName);
					// The dialog is not built on this worker thread; UpdateHandler turns message 1
					// into showUpdateDialog on its own Looper.
					manager.handler.sendEmptyMessage(1);
				} else {
					// 当且仅当请求服务器状态正常，且版本号不需要升级时，清缓存
					if (manager.updateInfo.versionCode != 0) {
						prefs.setNeedCheckUpdate(false);
						prefs.setUpdateCode("");
						UpdateManager.deleteRecursively(new File(AppConstants.apksDir));
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
