package cn.ralvitor.ecalendar;

import android.content.Intent;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;

/**
 * Broadcasts a user-info-changed intent on success. Failures are ignored.
 */
class UserInfoChangeListener implements AccountUtils.AccountCallback {

	final MainActivity activity;

	UserInfoChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		Intent i = new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_USERINFO_CHANGED");
		activity.sendBroadcast(i);
	}

	@Override
	public void onFailure(String errMsg) {

	}
}
