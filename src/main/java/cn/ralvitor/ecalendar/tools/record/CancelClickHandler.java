package cn.ralvitor.ecalendar.tools.record;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;

/**
 * Click handler for the login dialog cancel button.
 */
class CancelClickHandler implements LoginDialog.CancelCallback {
    final PullRefreshHandler parent;

    CancelClickHandler(PullRefreshHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onCancelClicked() {
        // Cancel only records the stat event here; no sync or login starts.
        UmengStats.accountStart(parent.host.getActivity(), "login", "fromSyncCancelClick");
    }
}
