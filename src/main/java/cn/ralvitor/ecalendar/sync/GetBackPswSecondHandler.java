package cn.ralvitor.ecalendar.sync;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * UI for the new-password screen. It takes 100, 1000 and 1001 from ResetPwdThread, and ignores
 * everything once the activity is finishing.
 */
class GetBackPswSecondHandler extends Handler {
    final GetBackPswWithPhoneSecondActivity activity;

    GetBackPswSecondHandler(GetBackPswWithPhoneSecondActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!activity.isFinishing()) {
            switch (msg.what) {
                case 100:
                    activity.loadingView.setText(activity.getResources().getString(R.string.pleaseWait));
                    activity.loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1000:
                    activity.loadingView.setVisibility(View.GONE);
                    AppUtils.showToast(activity, msg.getData().getString("content"));
                    // Only status "1000" means the password was reset; the screen then closes and
                    // the user logs in with the new password.
                    if ("1000".equals(msg.getData().getString("status"))) {
                        activity.setResult(android.app.Activity.RESULT_OK);
                        activity.close();
                    }
                    break;
                case 1001:
                    activity.loadingView.setVisibility(View.GONE);
                    // obj 0 means no reply and obj 1 a reply that is not JSON.
                    int reason = (Integer) msg.obj;
                    if (reason == 0) {
                        AppUtils.showToast(activity, activity.getString(R.string.connectServerFailed));
                    } else if (reason == 1) {
                        AppUtils.showToast(activity, activity.getString(R.string.server_error));
                    }
                    break;
            }
        }
    }
}
