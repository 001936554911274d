package cn.ralvitor.ecalendar.settings;

import android.view.View;

/**
 * Finishes the activity and does no saving of its own.
 */
class CloseClickListener implements android.view.View.OnClickListener {
    final UserInfoSettingsActivity activity;

    CloseClickListener(UserInfoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
