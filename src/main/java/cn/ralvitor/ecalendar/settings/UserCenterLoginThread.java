package cn.ralvitor.ecalendar.settings;

import android.content.Context;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;

/**
 * Runs the credential login off the UI thread and leaves the result in activity.dataHelper.
 */
class UserCenterLoginThread extends Thread {
    private final UserCenterActivity activity;
    private final int loginType;
    private final String userName;
    private final String password;
    private final Context context;

    UserCenterLoginThread(UserCenterActivity activity, int type, String userName, String password, Context context) {
        this.activity = activity;
        this.loginType = type;
        this.userName = userName;
        this.password = password;
        this.context = context;
    }

    @Override
    public void run() {

        // Shows loading before the blocking request starts.
        activity.uiHandler.sendEmptyMessage(0);


        activity.dataHelper = AccountUtils.requestWithIdAndCredentials(
                loginType, userName, password, context);

        // dataHelper is assigned before this is sent, so case 12 sees this login's result; null
        // there means a network error.
        activity.uiHandler.sendEmptyMessage(12);
    }
}
