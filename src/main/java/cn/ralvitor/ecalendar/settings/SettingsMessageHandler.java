package cn.ralvitor.ecalendar.settings;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Codes 10 to 13 come from UpdateCheckThread and 14 to 15 from ClearCacheTask. Senders and cases
 * must agree.
 */
class SettingsMessageHandler extends Handler {
    final SettingsActivity activity;

    SettingsMessageHandler(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10:
                // Cases 10, 12 and 13 cancel without a null check, relying on 11 having created
                // the dialog first.
                activity.progressDialog.cancel();
                activity.refreshVersionText();
                activity.checkForUpdate();
                break;
            case 11:
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.setMessage(activity.getResources().getString(R.string.settings_checking));
                activity.progressDialog.show();
                break;
            case 12:
                activity.progressDialog.cancel();
                activity.refreshVersionText();
                activity.showUpdateDialog(1);
                break;
            case 13:
                activity.progressDialog.cancel();
                activity.showUpdateDialog(2);
                break;
            case 14:
                // A dialog already showing is reused, so repeated clears show only one.
                if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                    activity.progressDialog.setMessage(activity.getResources().getString(R.string.clearDataing));
                    activity.progressDialog.show();
                    break;
                }
                break;
            case 15:
                AppUtils.showToast(activity,
                        activity.getResources().getString(R.string.setting_clear_cache_tips));
                // The toast appears even if the dialog was already gone.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                    break;
                }
                break;
        }
    }
}
