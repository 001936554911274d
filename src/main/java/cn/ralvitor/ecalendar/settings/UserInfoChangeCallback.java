package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Message;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;

class UserInfoChangeCallback implements AccountUtils.AccountCallback {
    private final UserInfoSettingsActivity activity;

    UserInfoChangeCallback(UserInfoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // On success, message 7 goes to the handler and the broadcast notifies other screens of
        // the user info change.
        activity.handler.sendEmptyMessage(7);
        activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_USERINFO_CHANGED"));
    }

    @Override
    public void onFailure(String status) {
        // On failure, message 8 carries the failure status under "status" in its data.
        Message message = activity.handler.obtainMessage(8);
        message.getData().putString("status", status);
        activity.handler.sendMessage(message);
    }
}
