package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;

class LoginClickListener implements android.view.View.OnClickListener {

	final AccountAndDataActivity activity;

	LoginClickListener(AccountAndDataActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Opens the register/login screen flagged as coming from password login. The result returns
	 * with request code 1050.
	 */
	public void onClick(View view) {
		Intent intent = new Intent(activity, RegistAndLoginActivity.class);
		intent.putExtra("isFromPwdLogin", true);
		activity.startActivityForResult(intent, 1050);
	}
}
