package cn.ralvitor.ecalendar.sync;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * UI side of ChangePwdThread. 100 shows loading, 1000 reports success and closes, 1001 is a
 * generic failure and 1002 means the old password was rejected.
 */
class ChangePwdHandler extends Handler {
    final ChangePwdActivity activity;
    ChangePwdHandler(ChangePwdActivity pActivity){
        activity = pActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Drops messages that arrive after the activity starts finishing, so no toast or view
        // update follows close().
        if (!activity.isFinishing()) {
            switch (msg.what) {
                case 100:
                    activity.loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1000:
                    activity.loadingView.setVisibility(View.GONE);
                    AppUtils.showToastRes(activity.getApplicationContext(), R.string.change_pwd_success);
                    activity.setResult(Activity.RESULT_OK);
                    activity.close();
                    break;
                case 1001:
                    activity.loadingView.setVisibility(View.GONE);
                    AppUtils.showToastRes(activity.getApplicationContext(), R.string.change_pwd_failed);
                    break;
                case 1002:
                    activity.loadingView.setVisibility(View.GONE);
                    AppUtils.showToastRes(activity.getApplicationContext(), R.string.change_pwd_old_error);
                    break;
            }
        }
    }

}
