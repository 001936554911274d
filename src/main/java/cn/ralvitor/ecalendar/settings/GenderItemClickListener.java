package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AdapterView;

class GenderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final UserInfoSettingsActivity activity;

    GenderItemClickListener(UserInfoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Position 0 stores sex 1 and position 1 stores sex 0. sexIndex keeps the list position,
        // and other positions leave sex unchanged.
        switch (position) {
            case 0:
                activity.userInfo.sex = 1;
                activity.sexText.setText("\u7537");
                activity.sexIndex = 0;
                break;
            case 1:
                activity.userInfo.sex = 0;
                activity.sexText.setText("\u5973");
                activity.sexIndex = 1;
                break;
        }
        // Uploads only when the value differs from backupSex. The dialog closes either way.
        if (activity.backupSex != activity.userInfo.sex) {
            activity.userInfo.hasSex = true;
            activity.avatarChanged = false;
            activity.needRefresh = false;
            activity.uploadAvatar();
        }
        activity.choiceDialog.cancel();
    }
}
