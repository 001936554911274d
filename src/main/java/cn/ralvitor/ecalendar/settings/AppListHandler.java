package cn.ralvitor.ecalendar.settings;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar2.R;

/**
 * Runs on the thread that owns the handler and drives the loading dialog for AppListLoader.
 */
class AppListHandler extends Handler {
    final ChooseAppActivity activity;

    AppListHandler(ChooseAppActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.progressDialog = new ProgressDialog(this.activity);
                this.activity.progressDialog.setCanceledOnTouchOutside(false);
                this.activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.loadApp).toString());
                this.activity.progressDialog.show();
                return;
            case 2:
                // Assumes message 1 came first. AppListLoader always sends 1 before 2, so
                // progressDialog is set by then.
                this.activity.progressDialog.cancel();
                this.activity.appListView.setAdapter(this.activity.new AppAdapter());
                return;
            default:
                return;
        }
    }
}
