package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;

/**
 * Performs the login request off the UI thread and reports the outcome as a handler message.
 */
class LoginThread extends Thread {
    final int type;
    final String userName;
    final String password;
    final BindSNSActivity activity;

    LoginThread(final BindSNSActivity activity, final int type, final String userName, final String password) {
        this.activity = activity;
        this.type = type;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void run() {
        final LoginResult lr = AccountUtils.requestWithIdAndCredentials(this.type, this.userName, this.password,
                this.activity);
        // Only status "1000" counts as success. A null result or any other status sends message 2,
        // which closes the screen.
        if (lr != null && lr.status.equals("1000")) {
            this.activity.handler.sendEmptyMessage(1);
        } else {
            this.activity.handler.sendEmptyMessage(2);
        }
    }
}
