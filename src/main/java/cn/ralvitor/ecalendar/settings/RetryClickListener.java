package cn.ralvitor.ecalendar.settings;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
    final UserInfoSettingsActivity activity;

    RetryClickListener(UserInfoSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Repeats the info-only upload. Because needRefresh is true, the result shows code 17 or 18,
     * and 18 closes the screen.
     */
    @Override
    public void onClick(View v) {
        activity.avatarChanged = false;
        activity.needRefresh = true;
        activity.uploadAvatar();
    }
}
