package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.sync.account.OauthManagerActivity;

/**
 * Binds or unbinds one of three accounts. The ids 1001, 1002 and 1003 pair with the sina, tencent
 * and renren rows and must match UnbindClickListener.
 */
class BindSNSClickListener implements View.OnClickListener {
    final cn.ralvitor.ecalendar.settings.BindSNSActivity activity;

    BindSNSClickListener(final BindSNSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (v == this.activity.sinaLayout) {
            if (this.activity.sinaBound) {
                // No unbind dialog is offered for the account whose id equals syncToken.
                if (!this.activity.syncToken.equals("1001")) {
                    this.activity.showUnbindDialog("1001");
                }
            } else {
                final Intent intent = new Intent(this.activity, OauthManagerActivity.class);
                // oauthType and the request code use the same value, 1, 2 or 3 per row.
                intent.putExtra("oauthType", 1);
                this.activity.startActivityForResult(intent, 1);
            }
        } else if (v == this.activity.tencentLayout) {
            if (this.activity.tencentBound) {
                if (!this.activity.syncToken.equals("1002")) {
                    this.activity.showUnbindDialog("1002");
                }
            } else {
                final Intent intent = new Intent(this.activity, OauthManagerActivity.class);
                intent.putExtra("oauthType", 2);
                this.activity.startActivityForResult(intent, 2);
            }
        } else if (v == this.activity.renrenLayout) {
            if (this.activity.renrenBound) {
                if (!this.activity.syncToken.equals("1003")) {
                    this.activity.showUnbindDialog("1003");
                }
            } else {
                final Intent intent = new Intent(this.activity, OauthManagerActivity.class);
                intent.putExtra("oauthType", 3);
                this.activity.startActivityForResult(intent, 3);
            }
        }
    }
}
