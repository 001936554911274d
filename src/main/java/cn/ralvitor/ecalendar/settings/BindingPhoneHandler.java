package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.BindPhoneActivity;

class BindingPhoneHandler extends Handler {
    final MyBindingPhone activity;

    BindingPhoneHandler(MyBindingPhone activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the activity starts finishing are dropped.
        if (!activity.isFinishing()) {
            switch (msg.what) {
                case 1008:
                    // Only a status of "1000" in the data Bundle opens BindPhoneActivity. A
                    // missing or different status shows the failure toast. Comparing against the
                    // constant avoids a null check.
                    if (msg.getData().containsKey("status") && "1000".equals(msg.getData().getString("status"))) {
                        AppUtils.showToast(activity, "验证通过");
                        Intent intent = new Intent(activity, BindPhoneActivity.class);
                        intent.putExtra("fromChange", true);
                        activity.startActivity(intent);
                    } else {
                        AppUtils.showToast(activity, "验证未通过，密码不正确");
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
