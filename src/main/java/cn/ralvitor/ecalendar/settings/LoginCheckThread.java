package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;

/**
 * Started at most once per activity, from the status-1004 branch of UserInfoHandler.
 */
class LoginCheckThread extends Thread {
    final UserInfoHandler handler;

    LoginCheckThread(UserInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        // Appending "" compares any return type as text. A null becomes "null" and leads to code
        // 13.
        if ("1000".equals(AccountUtils.getAccountType(handler.activity.getApplicationContext()) + "")) {
            handler.activity.refreshAccount();
        } else {
            handler.activity.handler.sendEmptyMessage(13);
        }
    }
}
