/*
 * Wraps SecretFileUtil.migrateOldFiles in a Runnable so the call can be posted or run on another
 * thread, with the backup activity passed as its context.
 */
package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.common.SecretFileUtil;

/**
 * Runs migrateOldFiles with the activity as its context.
 */
class MigrateOldFilesRunnable implements Runnable {
    final cn.ralvitor.ecalendar.settings.BackupAndRecoveryActivity activity;

    MigrateOldFilesRunnable(final BackupAndRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SecretFileUtil.migrateOldFiles(this.activity);
    }
}
