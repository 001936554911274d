package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.content.Intent;

import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;

class LoginRedirectCallback implements LoginDialog.ConfirmCallback {

    private final PublicNoticeDetailActivity activity;

    LoginRedirectCallback(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmClicked() {
        // Request code 101 must match the one checked in the activity result handler for the flow
        // to resume after login.
        activity.activity.startActivityForResult(new Intent(activity.activity, RegistAndLoginActivity.class), 101);
    }
}
