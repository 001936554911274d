package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;

/**
 * On cancelling the login dialog, this only records an account-start stat tagged
 * "fromSyncCancelClick".
 */
class SyncCancelListener implements LoginDialog.CancelCallback {
    private final UserCenterScrollListener owner;

    SyncCancelListener(UserCenterScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancelClicked() {
        UmengStats.accountStart(owner.activity.getApplicationContext(), "login", "fromSyncCancelClick");

    }
}
