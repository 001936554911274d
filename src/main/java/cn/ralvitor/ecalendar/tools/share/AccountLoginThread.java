package cn.ralvitor.ecalendar.tools.share;

import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;

/**
 * Logs in off the main thread. The handler gets 3333 only when status is "1000"; a null result or
 * any other status sends nothing.
 */
class AccountLoginThread extends Thread {
    ShareToSnsActivity activity;
    int accountType;
    String account;
    String password;

    AccountLoginThread(ShareToSnsActivity context, int type, String id, String credentials) {
        activity = context;
        accountType = type;
        account = id;
        password = credentials;
    }

    @Override
    public void run() {
        LoginResult result = AccountUtils.requestWithIdAndCredentials(accountType, account, password, activity);
        if (result != null) {
            if (result.status.equals("1000")) {
                activity.handler.sendEmptyMessage(3333);
            }
        }
    }
}
