package cn.ralvitor.ecalendar.settings;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ReminderManager;

/**
 * Handles progress and list messages for BackUpDetailsActivity on the thread that owns the
 * handler. Messages that arrive after the activity starts finishing are dropped, so the dialog and
 * list are not touched while the window closes.
 */
class BackUpDetailsHandler extends Handler {
    final BackUpDetailsActivity activity;

    BackUpDetailsHandler(final BackUpDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (!this.activity.isFinishing()) {
            switch (msg.what) {
                // Message 0 must come before message 1, which dismisses the dialog created here.
                case 0:
                    this.activity.progressDialog = new ProgressDialog(this.activity);
                    this.activity.progressDialog.setCanceledOnTouchOutside(false);
                    this.activity.progressDialog.setMessage("正在恢复数据...");
                    this.activity.progressDialog.show();
                    break;
                case 1:
                    this.activity.progressDialog.dismiss();
                    // arg1 is the number of records restored. Reminders are refreshed only when at
                    // least one record came back.
                    if (msg.arg1 > 0) {
                        ReminderManager.getInstance(this.activity).notifyDataChanged();
                        if (this.activity.applicationManager.pendingLoad) {
                            this.activity.applicationManager.pendingLoad = false;
                        }
                    }
                    // The toast reports the count, including zero. The screen closes either way.
                    AppUtils.showToast(this.activity, "恢复" + msg.arg1 + "条数据");
                    this.activity.finish();
                    break;
                case 4: {
                    // The first load creates the adapter over the calendarEvents list. Later loads only
                    // notify it, so calendarEvents must be changed in place rather than replaced.
                    if (this.activity.adapter == null) {
                        this.activity.adapter = new BackupDetailsAdapter(this.activity.calendarEvents, this.activity);
                        this.activity.backupDataLV.setAdapter(this.activity.adapter);
                        break;
                    }
                    this.activity.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
