package cn.ralvitor.ecalendar.sync.account;

import android.view.View;

/**
 * A click only calls cancelLogin; no login step runs here.
 */
class RenrenCancelLoginClickListener implements View.OnClickListener {
    final RenRenTokenActivity activity;

    RenrenCancelLoginClickListener(RenRenTokenActivity renRenTokenActivity) {
        this.activity = renRenTokenActivity;
    }

    public void onClick(View view) {
        this.activity.cancelLogin();
    }
}
