package cn.ralvitor.ecalendar.settings;

import android.view.View;

/**
 * Starts a backup when clicked, passing the application context rather than the activity.
 */
class BackupClickListener implements View.OnClickListener {
    final cn.ralvitor.ecalendar.settings.BackupAndRecoveryActivity activity;

    BackupClickListener(final BackupAndRecoveryActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        this.activity.startBackup(this.activity.getApplicationContext());
    }
}
