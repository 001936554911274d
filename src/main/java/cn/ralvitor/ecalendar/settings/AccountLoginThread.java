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

	AccountLoginThread(AccountAndDataActivity accountanddataactivity, int i,
			String s, String s1) {
		super();
		activity = accountanddataactivity;
		type = i;
		token = s;
		userId = s1;
	}

	public void run() {
		AccountUtils.requestWithIdAndCredentials(type, token, userId,
				activity);
	}
}
