package cn.ralvitor.ecalendar.settings;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ReminderManager;

/**
 * Drives the backup and restore dialogs for BackupAndRecoveryActivity. Messages are ignored once
 * the activity is finishing.
 */
class BackupHandler extends Handler {
    final BackupAndRecoveryActivity activity;

    BackupHandler(final BackupAndRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (!this.activity.isFinishing()) {
            switch (msg.what) {
                case 1:
                    this.activity.progressDialog = new ProgressDialog(this.activity);
                    this.activity.progressDialog.setCanceledOnTouchOutside(false);
                    this.activity.progressDialog.setMessage("正在备份数据...");
                    this.activity.progressDialog.show();
                    break;
                // Messages 2, 4 and 5 dismiss whatever dialog message 1 or 3 last created. Each of
                // them must follow one of those two.
                case 2:
                    this.activity.progressDialog.dismiss();
                    AppUtils.showToast(this.activity, "备份完成");
                    this.activity.loadBackupVersions();
                    break;
                case 3:
                    this.activity.progressDialog = new ProgressDialog(this.activity);
                    this.activity.progressDialog.setCanceledOnTouchOutside(false);
                    this.activity.progressDialog.setMessage("正在恢复数据...");
                    this.activity.progressDialog.show();
                    break;
                case 4:
                    this.activity.progressDialog.dismiss();
                    // arg1 is the count of restored items. With zero, reminders are not refreshed
                    // and the dirty flag is left as it is.
                    if (msg.arg1 > 0) {
                        ReminderManager.getInstance(this.activity)
                                .notifyDataChanged();
                        if (this.activity.applicationManager.pendingLoad) {
                            this.activity.applicationManager.pendingLoad = false;
                        }
                    }
                    AppUtils.showToast(this.activity, "恢复完成");
                    break;
                case 5:
                    this.activity.progressDialog.dismiss();
                    AppUtils.showToast(this.activity, "备份失败，请重试");
                    break;
            }
        }
    }
}
