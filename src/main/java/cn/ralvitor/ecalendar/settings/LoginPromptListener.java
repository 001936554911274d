package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;

class LoginPromptListener implements LoginDialog.ConfirmCallback {
    final UserCenterScrollListener parent;

    LoginPromptListener(UserCenterScrollListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirmClicked() {
        UmengStats.accountStart(parent.activity, "login", "fromSyncLoginClick");
        if (TextUtils.isEmpty(SyncSettings.getInstance(parent.activity.getApplicationContext()).getSynAccount())) {
            Intent intent = new Intent(parent.activity.getApplicationContext(), RegistAndLoginActivity.class);
            parent.activity.startActivity(intent);
        }
    }
}
