package cn.ralvitor.ecalendar.sync;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sign.TodayTaskActivity;
import cn.ralvitor.ecalendar2.R;

class AuthLoginHandler extends Handler {
    final AuthLoginActivity activity;

    AuthLoginHandler(AuthLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // what 0 shows the loading view, 3 only hides it, and 1 hides it and then routes by the
        // task result.
        switch (message.what) {
            case 1:
                this.activity.hideLoading();

                // A null task only shows a toast, and no activity is started.
                if (this.activity.dataTask == null) {
                    AppUtils.showToast(this.activity, R.string.netException);
                    break;
                }
                if (this.activity.dataTask.status.equals("1000")) {
                    // The activity's own intent is reused, so its extras go to either target.
                    this.activity.getIntent().setClass(this.activity, TodayTaskActivity.class);
                } else {
                    AppUtils.showToast(this.activity, R.string.connectServerFailed);
                    this.activity.getIntent().setClass(this.activity, RegistAndLoginActivity.class);
                }
                this.activity.startActivity(this.activity.getIntent());
                break;
            case 0:
                this.activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.activity.hideLoading();
                break;
            default:
                break;
        }
    }
}
