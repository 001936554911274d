package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.common.BackupFileManager;

/**
 * Runs the backup off the UI thread and reports only through handler messages.
 */
class BackupThread extends Thread {
    final cn.ralvitor.ecalendar.settings.BackupAndRecoveryActivity activity;

    BackupThread(final BackupAndRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message 1 goes out before any work so that the dialog exists when 2 or 5 dismisses it.
        this.activity.handler.sendEmptyMessage(1);
        final BackupFileManager backupFileHelper = new BackupFileManager(this.activity);
        if (backupFileHelper.backup(true)) {
            this.activity.handler.sendEmptyMessage(2);
        } else {
            this.activity.handler.sendEmptyMessage(5);
        }
    }
}
