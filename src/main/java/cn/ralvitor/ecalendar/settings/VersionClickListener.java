package cn.ralvitor.ecalendar.settings;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the details screen for the backup version tapped in the dialog.
 */
class VersionClickListener implements DialogInterface.OnClickListener {
    final cn.ralvitor.ecalendar.settings.BackupAndRecoveryActivity activity;

    VersionClickListener(final BackupAndRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        // position indexes backupVersions directly, so that list must stay in the same order as
        // the dialog items.
        final BackupAndRecoveryActivity.VersionItem item =
                this.activity.backupVersions.get(position);
        final Intent intent = new Intent(this.activity, BackUpDetailsActivity.class);
        intent.putExtra("version", item.version);
        this.activity.startActivity(intent);
    }
}
