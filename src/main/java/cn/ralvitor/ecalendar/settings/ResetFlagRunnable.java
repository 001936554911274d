package cn.ralvitor.ecalendar.settings;

/**
 * Clears the easter-egg click count back to zero each time it runs.
 */
class ResetFlagRunnable implements Runnable {
    final cn.ralvitor.ecalendar.settings.BackupAndRecoveryActivity activity;

    ResetFlagRunnable(final BackupAndRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.easterEggClicks = 0;
    }
}
