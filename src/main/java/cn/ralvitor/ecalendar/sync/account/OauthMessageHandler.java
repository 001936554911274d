package cn.ralvitor.ecalendar.sync.account;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Message 0 shows the success toast and 1 shows the error toast. Any other code is ignored.
 */
class OauthMessageHandler extends Handler {
    final OauthManagerActivity activity;

    OauthMessageHandler(OauthManagerActivity oauthManagerActivity) {
        this.activity = oauthManagerActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                AppUtils.showToast(this.activity.context, this.activity.getString(R.string.oauthSuccess));
                return;
            case 1:
                AppUtils.showToast(this.activity.context, this.activity.getString(R.string.oautherr));
                return;
            default:
                return;
        }
    }
}
