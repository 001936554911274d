package cn.ralvitor.ecalendar.settings;

import android.content.Intent;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;

/**
 * Result of the account info upload. On success the stored profile is overwritten field by field
 * from userInfo.
 */
class UploadCallback implements AccountUtils.AccountCallback {
    final UploadPhotoThread task;

    UploadCallback(UploadPhotoThread task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        task.activity.userInfoStore.setUserUid(task.activity.userInfo.uid);
        task.activity.userInfoStore.setUserPhone(task.activity.userInfo.mobilePhone);
        task.activity.userInfoStore.setUserBirth(task.activity.userInfo.birthday);
        task.activity.userInfoStore.setUserSex(task.activity.userInfo.sex);
        task.activity.userInfoStore.setUserIsNormal(task.activity.userInfo.isNormal);
        task.activity.userInfoStore.setUserNick(task.activity.userInfo.nickName);
        task.activity.userInfoStore.setUserLogo(task.activity.userInfo.avatar);
        task.activity.userInfoStore.setUserEmail(task.activity.userInfo.email);
        task.activity.userInfoStore.setUserAddress(task.activity.userInfo.address);
        // In the photo flow, success closes the dialog and shows the new avatar. A field edit
        // resets infoChanged and sends code 18 only when needRefresh is set.
        if (task.activity.avatarChanged) {
            task.activity.handler.sendEmptyMessage(2);
            task.activity.handler.sendEmptyMessage(4);
        } else {
            task.activity.infoChanged = false;
            if (task.activity.needRefresh) {
                task.activity.handler.sendEmptyMessage(18);
            }
        }
        // Broadcast only on success.
        task.activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_USERINFO_CHANGED"));
    }

    @Override
    public void onFailure(String errMsg) {
        // Failure sets infoChanged for field edits, so it stays set until a later success clears
        // it.
        if (task.activity.avatarChanged) {
            task.activity.handler.sendEmptyMessage(2);
            task.activity.handler.sendEmptyMessage(6);
        } else {
            task.activity.infoChanged = true;
            if (task.activity.needRefresh) {
                task.activity.handler.sendEmptyMessage(17);
            }
        }
        // errMsg must be non-null here. "1004" also asks for a relogin.
        if (errMsg.equals("1004")) {
            task.activity.handler.sendEmptyMessage(12);
        }
    }
}
