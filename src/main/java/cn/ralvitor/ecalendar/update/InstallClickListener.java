/*
 * Handles the positive button of the update dialog. When the APK is already downloaded, it opens
 * the package installer on that file; otherwise it starts a download through DownloadMarketService
 * with the app name and the server's URL, icon and version.
 */
package cn.ralvitor.ecalendar.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

import java.io.File;

import suishen.mobi.market.download.DownloadMarketService;

class InstallClickListener implements View.OnClickListener {

	UpdateManager manager;
	boolean installNow;
	Activity activity;
	UpdateInfo updateInfo;
	
	InstallClickListener(UpdateManager manager, boolean installNow, Activity activity, UpdateInfo updateInfo) {
		this.manager = manager;
		this.installNow = installNow;
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(View v) {
		if (installNow) {
			// The path comes from UpdatePrefs; when this dialog was built, isApkReady confirmed
			// that the file exists and matches this update.
			Uri uri = Uri.fromFile(new File(UpdatePrefs.getInstance(activity).getDownApkPath()));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			try {
				// A failure to launch, such as no activity handling the APK MIME type, is only
				// printed.
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			DownloadMarketService.startDownload(activity, activity.getResources().getString(R.string.app_name), 
					updateInfo.downloadUrl, true, updateInfo.iconUrl, false, 
					updateInfo.versionCode, updateInfo.versionName);
		}
	}
}
