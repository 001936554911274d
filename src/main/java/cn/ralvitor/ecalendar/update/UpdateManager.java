/*
 * Drives the update flow. startCheck records the activity and launches UpdateCheckThread, which
 * fills updateInfo and packageInfo here and then messages the handler, which calls
 * showUpdateDialog. The dialog's buttons and dismiss behaviour depend on forceUpdate and on
 * isApkReady, which compares the stored downloaded APK against the server version.
 */
package cn.ralvitor.ecalendar.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar2.R;

import java.io.File;

public class UpdateManager {
	UpdateInfo updateInfo;
	Activity activity;
	PackageInfo packageInfo;
	/**
	 * It is built with the default Handler constructor, so the manager must be created on a thread
	 * that has a Looper; dialogs are shown on that thread.
	 */
	Handler handler = new UpdateHandler(this);

	public void startCheck(Activity activity) {
		this.activity = activity;
		UpdateCheckThread thread = new UpdateCheckThread(this);
		thread.start();
	}

	public void showUpdateDialog(Activity activity, UpdateInfo updateInfo) {
		if (null != updateInfo) {
			try {
				UpdateDialog dialog = new UpdateDialog(activity);
				dialog.setUpdateInfo(updateInfo);
				dialog.setExitOnDismiss(updateInfo.forceUpdate == 1 ? true : false);
				dialog.setTitleText(activity.getResources().getString(R.string.update_find));
				dialog.setMessageText(updateInfo.versionDesc);
				dialog.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new NoOpClickListener(this));
				// With a ready APK, the positive button installs and download-on-dismiss is off.
				// Otherwise the button downloads, and dismissing the dialog without pressing it
				// also starts a download over WIFI.
				boolean apkIsReady = isApkReady(activity, updateInfo);
				dialog.setDownloadOnDismiss(apkIsReady ? false : true);
				dialog.setPositiveButton(apkIsReady ? activity.getResources().getString(R.string.update_install) 
						: activity.getResources().getString(R.string.update_down), 
						new InstallClickListener(this, apkIsReady, activity, updateInfo));
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isApkReady(Activity activity, UpdateInfo updateInfo) {
		boolean isReady = false;
		UpdatePrefs preferences = UpdatePrefs.getInstance(activity);
		File file = new File(preferences.getDownApkPath());
		// A newer server code than the downloaded one, such as 52 against 51, or equal codes with
		// different names, marks the APK as stale and deletes the directory. An equal code and
		// name, or an older server code, counts as ready.
		if(file.exists()) {
			int downApkVersionCode = preferences.getDownApkVersionCode();
			String downApkVersionName = preferences.getDownApkVersionName();
			if (updateInfo.versionCode > downApkVersionCode) {
				deleteRecursively(new File(AppConstants.apksDir));
			} else if (updateInfo.versionCode == downApkVersionCode) {
				if (!TextUtils.equals(updateInfo.versionName, downApkVersionName)) {
					deleteRecursively(new File(AppConstants.apksDir));
				} else {
					isReady = true;
				}
			} else {
				isReady = true;
			}
		}
		return isReady;
	}

	public static void deleteRecursively(File f) {
		if (f.isFile()) {
			f.delete();
			return;
		}
		if (f.isDirectory()) {
			File[] childFiles = f.listFiles();
			// listFiles returns null for an unreadable directory, so both that and an empty
			// directory are deleted directly. A path that is neither a file nor a directory is
			// left alone.
			if(childFiles == null || childFiles.length == 0){
				f.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				deleteRecursively(childFiles[i]);
			}
			f.delete();
		}
	}
}
