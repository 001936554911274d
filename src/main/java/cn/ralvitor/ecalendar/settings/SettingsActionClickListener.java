package cn.ralvitor.ecalendar.settings;

import android.view.View;

class SettingsActionClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsActionClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the application context rather than the activity.
        activity.checkUpdate(activity.getApplicationContext());
    }
}
