package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;

/**
 * Runs the credential request for the given account type, token and user id on its own thread, off
 * the main thread.
 */
class AccountSyncThread extends Thread {

    final AddBirthdayFragment owner;
    final int accountType;
    final String token;
    final String userId;

    AccountSyncThread(AddBirthdayFragment owner, int accountType, String token, String userId) {
        this.owner = owner;
        this.accountType = accountType;
        this.token = token;
        this.userId = userId;
    }

    @Override
    public void run() {
        AccountUtils.requestWithIdAndCredentials(accountType, token, userId, owner.activity);
    }
}
