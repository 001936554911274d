package cn.ralvitor.ecalendar.settings;

import android.view.View;

/**
 * Set on the install row once the download has finished: a tap installs the downloaded package
 * kept in pendingText (file path) and pendingText2 (its source URL).
 */
class InstallApkClickListener implements View.OnClickListener {
    final AppsGamesDetailActivity activity;

    InstallApkClickListener(AppsGamesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.installDownloadedApk(activity.pendingText, activity.pendingText2);
    }
}
