package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.tools.invite.InviteManager;
import cn.ralvitor.ecalendar.common.AppConstants;

import java.io.File;

public class AvatarFileManager {

	Context context;
	ECalendarPrefs settings;

	public AvatarFileManager(Context context) {
		this.context = context;
		settings = ECalendarPrefs.getInstance(context);
	}

	/**
	 * Returns "" when no one is logged in or the avatar file does not exist.
	 */
	public String getAvatarPath() {
		String path = "";
		if (!AccountChecker.isLoggedIn(context)) {
			return "";
		}
		String userName = SyncSettings.getInstance(context).getSynAccount();
		path = AppConstants.rootDir + "/" + userName + ".png";
		File file = new File(path);
		if (!file.exists()) {
			path = "";
		}
		return path;
	}

	public void downloadAvatar() {
		if (!AccountChecker.isLoggedIn(context)) {
			return;
		}
		final String url = settings.getQrCodePicLink();
		String userName = SyncSettings.getInstance(context).getSynAccount();
		// The file is named after the sync account, so each account has its own file.
		final String filePath = AppConstants.rootDir + "/" + userName + ".png";
		if (!TextUtils.isEmpty(url)) {
			startDownload(url, filePath);
		} else {
			// No link cached yet: fetch the invite info first, then download
			InviteManager.getInstance().fetchInviteInfo(new AvatarDownloadCallback(this, filePath));
		}
	}

	/**
	 * Each call starts a new thread.
	 */
	final void startDownload(final String url, final String filePath) {
		new Thread(new AvatarDownloadTask(this, url, filePath)).start();
	}

}
