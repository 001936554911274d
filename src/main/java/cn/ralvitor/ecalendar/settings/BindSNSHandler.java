package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;
import cn.ralvitor.ecalendar2.R;

/**
 * Updates the three account rows and handles login results from LoginThread. Unlike the backup
 * handlers, it does not check whether the activity is finishing.
 */
class BindSNSHandler extends Handler {
    final BindSNSActivity activity;

    BindSNSHandler(final BindSNSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0: {
                // A bound row shows the account's user name in one fixed color. An unbound row is
                // grey and shows noBindText.
                if (this.activity.sinaBound) {
                    this.activity.sinaStatus.setTextColor(-65536);
                    this.activity.sinaStatus.setText(this.activity.accountManager.getUserName(ThirdPartyTokenManager.SINA_TOKEN));
                } else {
                    this.activity.sinaStatus.setTextColor(this.activity.getResources().getColor(R.color.grey));
                    this.activity.sinaStatus.setText(this.activity.noBindText);
                }
                if (this.activity.tencentBound) {
                    this.activity.tencentStatus.setTextColor(-65536);
                    this.activity.tencentStatus.setText(this.activity.accountManager.getUserName(ThirdPartyTokenManager.QQ_TOKEN));
                } else {
                    this.activity.tencentStatus.setTextColor(this.activity.getResources().getColor(R.color.grey));
                    this.activity.tencentStatus.setText(this.activity.noBindText);
                }
                if (this.activity.renrenBound) {
                    this.activity.renrenStatus.setTextColor(-65536);
                    this.activity.renrenStatus.setText(this.activity.accountManager.getUserName(ThirdPartyTokenManager.RENREN_TOKEN));
                    return;
                }
                this.activity.renrenStatus.setTextColor(this.activity.getResources().getColor(R.color.grey));
                this.activity.renrenStatus.setText(this.activity.noBindText);
                return;
            }
            case 1: {
                // Message 1 means login succeeded. The user-change broadcast goes out first, then
                // message 0 redraws the rows.
                this.activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.USER.CHANGED"));
                this.activity.handler.sendEmptyMessage(0);
                return;
            }
            case 2: {
                // Message 2 means login failed. The screen closes and the error toast still uses
                // this activity as its context.
                this.activity.finish();
                AppUtils.showToast(this.activity, R.string.login_error);
                break;
            }
        }
    }
}
