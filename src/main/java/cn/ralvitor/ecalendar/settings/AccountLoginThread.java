package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;

/**
 * Runs AccountUtils.requestWithIdAndCredentials with the given type, token and user id off the UI
 * thread.
 */
class AccountLoginThread extends Thread {

	final String token;
	final String userId;
	final int type;
	final AccountAndDataActivity activity;

	AccountLoginThread(AccountAndDataActivity activity, int type,
			String token, String userId) {
		super();
		this.activity = activity;
		this.type = type;
		this.token = token;
		this.userId = userId;
	}

	public void run() {
		AccountUtils.requestWithIdAndCredentials(type, token, userId,
				activity);
	}
}
