package cn.ralvitor.ecalendar.tools.record;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;

/**
 * Pull-to-refresh handler for the notice manager fragment.
 * Asks the user to log in when no sync account is set.
 */
class PullRefreshHandler implements PullToRefreshRelativeLayout.RefreshListener {
    final NoticeManagerFragment host;

    PullRefreshHandler(NoticeManagerFragment host) {
        this.host = host;
    }

    @Override
    public void onRefreshStart() {
        if (host.mainCallback != null) {
            host.mainCallback.onSearchHidden();
        }
        // Without a sync account the pull is ended at once, and the login dialog is shown instead
        // of syncing.
        if (TextUtils.isEmpty(
                SyncSettings.getInstance(host.getActivity().getApplicationContext()).getSynAccount())) {
            host.refreshLayout.reset();
            // The dialog and its callbacks are created once and reused on later pulls.
            if (host.loginDialog == null) {
                host.loginDialog = new LoginDialog(host.getActivity());
                host.loginDialog.setConfirmCallback(new LoginClickHandler(this));
                host.loginDialog.setCancelCallback(new CancelClickHandler(this));
            }
            host.loginDialog.setContentForType(0);
            host.loginDialog.show();
        } else {
            if (host.mainCallback != null) {
                host.mainCallback.requestSync();
            } else {
                host.refreshLayout.reset();
            }
        }
    }

    @Override
    public void onPullReset() {
        if (host.mainCallback != null) {
            host.mainCallback.onSearchHidden();
        }
    }
}
