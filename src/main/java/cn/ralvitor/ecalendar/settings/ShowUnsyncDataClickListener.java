package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.ShowNotSyncDataActivity;

/**
 * Opens the list of unsynced items from UserCenterHandler's partial-sync dialog. The activity
 * launches it; the application context only builds the intent.
 */
class ShowUnsyncDataClickListener implements View.OnClickListener {
    private final UserCenterHandler parentHandler;

    ShowUnsyncDataClickListener(UserCenterHandler parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onClick(View v) {
        parentHandler.activity.startActivity(new Intent(parentHandler.activity.getApplicationContext(), ShowNotSyncDataActivity.class));
    }
}
