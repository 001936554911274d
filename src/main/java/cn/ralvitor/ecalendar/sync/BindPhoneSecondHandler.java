package cn.ralvitor.ecalendar.sync;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.settings.UserCenterActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles the codes BindPhoneSecondThread sends, so the codes here and there must stay in step.
 */
class BindPhoneSecondHandler extends Handler {
    final BindingPhoneSecondActivity activity;

    BindPhoneSecondHandler(BindingPhoneSecondActivity pActivity){
        activity = pActivity;
    }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                if (activity.isFromChange) {
                    activity.loadingView.setText(activity.getString(R.string.change_ing));
                } else {
                    activity.loadingView.setText(activity.getString(R.string.binding_ing));
                }
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 1000:
                activity.loadingView.setVisibility(View.GONE);
                activity.saveBoundPhone();
                // From the change or bind flows, this returns to UserCenterActivity and clears the
                // screens above it. Otherwise it finishes both bind screens.
                if (activity.isFromChange || activity.isFromBind) {
                    Intent userCenterIntent = new Intent(activity, UserCenterActivity.class);
                    userCenterIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(userCenterIntent);
                } else {
                    if (null != BindPhoneActivity.activeInstance) {
                        BindPhoneActivity.activeInstance.finish();
                    }
                    activity.close();
                }
                break;
            case 1001:
                activity.loadingView.setVisibility(View.GONE);
                // obj must be an Integer. Values other than 0 and 1 hide the loading view but show
                // no toast.
                int failType = (Integer) msg.obj;
                if (failType == 0) {
                    AppUtils.showToast(activity, activity.getString(R.string.user_center_phone_has_binding));
                } else if (failType == 1) {
                    AppUtils.showToast(activity, activity.getString(R.string.binding_fail));
                }
                break;
        }
    }

}
