package cn.ralvitor.ecalendar.tools.record;

import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;

/**
 * Click handler for the login confirmation dialog.
 */
class LoginClickHandler implements LoginDialog.ConfirmCallback {
    final PullRefreshHandler parent;

    LoginClickHandler(PullRefreshHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirmClicked() {
        UmengStats.accountStart(parent.host.getActivity(), "login", "fromSyncLoginClick");
        // The account is read again at click time. The login screen opens only while no account is
        // set, and the stat event is recorded either way.
        if (TextUtils.isEmpty(SyncSettings.getInstance(parent.host.getActivity()).getSynAccount())) {
            parent.host.startActivity(new Intent(parent.host.getActivity(), RegistAndLoginActivity.class));
        }
    }
}
