package cn.ralvitor.ecalendar.settings;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.EditDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * type chooses the field: 333 is the nickname, 555 is the address. Other values do nothing.
 */
class SettingInputListener implements EditDialog.InputCallback {
    final int type;
    final UserInfoSettingsActivity activity;

    SettingInputListener(UserInfoSettingsActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onInput(String text) {
        switch (this.type) {
            case 333:
                // Names of 20 characters or more are rejected: 19 passes, 20 fails. inputError is
                // static and shared by every EditDialog.
                if (text.length() >= 20) {
                    activity.inputDialog.showError(activity.getResources().getString(R.string.wrongName));
                    EditDialog.keepShowing = true;
                    return;
                } else if (TextUtils.isEmpty(text)) {
                    activity.inputDialog.showError(activity.getResources().getString(R.string.canNotNull));
                    EditDialog.keepShowing = true;
                    return;
                } else if (!text.equals(activity.backupNickName)) {
                    activity.userInfo.hasNickName = true;
                    activity.userInfo.nickName = text;
                    activity.nickNameText.setText(text);
                    activity.avatarChanged = false;
                    activity.needRefresh = false;
                    activity.uploadAvatar();
                } else {
                    activity.nickNameText.setText(activity.userInfo.nickName);
                }
                EditDialog.keepShowing = false;
                return;
            case 555:
                // The address has no length or empty check, and this branch leaves inputError
                // untouched.
                if (!text.equals(activity.backupAddress)) {
                    activity.userInfo.hasAddress = true;
                    activity.userInfo.address = text;
                    activity.addressText.setText(activity.userInfo.address);
                    activity.avatarChanged = false;
                    activity.needRefresh = false;
                    activity.uploadAvatar();
                    return;
                }
                activity.addressText.setText(activity.userInfo.address);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCancel() {
    }
}
