package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.ShowNotSyncDataActivity;

/**
 * Opens the list of unsynced items from UserInfoCenterHandler's partial-sync dialog.
 */
class UserInfoUnsyncClickListener implements View.OnClickListener {
    private final UserInfoCenterHandler parentHandler;

    UserInfoUnsyncClickListener(UserInfoCenterHandler parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onClick(View v) {
        parentHandler.activity.startActivity(new Intent(parentHandler.activity.getApplicationContext(), ShowNotSyncDataActivity.class));
    }
}
