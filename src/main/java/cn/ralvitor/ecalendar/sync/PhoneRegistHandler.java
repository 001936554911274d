package cn.ralvitor.ecalendar.sync;

import de.greenrobot.event.EventBus;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.counter.RegistSuccessEvent;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles registration messages; nothing is done once the activity is finishing.
 */
class PhoneRegistHandler extends Handler {
    final PhoneRegistActivity activity;

    PhoneRegistHandler(PhoneRegistActivity phoneRegistActivity) {
        this.activity = phoneRegistActivity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        if (this.activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        //显示可以输入了
        case 1000:
            AppUtils.showToast(this.activity, msg.getData().getString("content"));
            if (msg.getData().containsKey("status")) {
                // Only status "1000" starts the 60-second countdown with 1-second ticks and skips
                // re-enabling the button; any other result lets the user request a code again.
                if ("1000".equals(msg.getData().getString("status"))) {
                    // 验证码已发送，开始倒计时
                    this.activity.new IdentifyCountDownTimer(60 * 1000,1000).start();
                    this.activity.etIdentifyCode.requestFocus();
                    break;
                }
            }
            this.activity.identifyButton.setClickable(true);
            this.activity.identifyButton.setText(this.activity.getString(R.string.identify_again));
            break;
        //连接网络失败
        case 1001:
            this.activity.loadingView.setVisibility(View.GONE);
            // msg.obj must be an Integer: 0 means the connection failed, 1 a server error, and
            // other values show no toast.
            Integer flag = (Integer) msg.obj;
            if (flag == 0) {
                AppUtils.showToast(this.activity.activity, this.activity.getString(R.string.connectServerFailed));
            } else if (flag == 1) {
                AppUtils.showToast(this.activity.activity,this.activity.getString(R.string.server_error));
            }
            this.activity.identifyButton.setClickable(true);
            this.activity.identifyButton.setText(this.activity.getString(R.string.identify_again));
            break;
        //注册结果
        case 1002:
            this.activity.loadingView.setVisibility(View.GONE);
            // A missing status counts as failure and shows the generic message.
            String statusCode = "";
            if (msg.getData().containsKey("status")) {
                statusCode = msg.getData().getString("status");
            }
            if ("1000".equals(statusCode)) {// 注册成功
                // A RegistSuccessEvent is posted before the activity closes.
                EventBus.getDefault().post(new RegistSuccessEvent());
                this.activity.close();
            } else if ("1010".equals(statusCode)) {
                AppUtils.showToast(this.activity.activity,this.activity.getString(R.string.register_weixin_has_binding));
            } else if ("1005".equals(statusCode)) {
                AppUtils.showToast(this.activity.activity,this.activity.getString(R.string.errorYanzma));
            } else {
                AppUtils.showToast(this.activity.activity,this.activity.getString(R.string.regist_fail));
            }
            break;
        //网络异常
        case 1003:
        	this.activity.loadingView.setVisibility(View.GONE);
        	AppUtils.showToast(this.activity.activity,this.activity.getString(R.string.checknet));
        	break;
        //自动填充短信验证码
        case 10005:
            this.activity.loadingView.setVisibility(View.GONE);
            String sms_content = msg.getData().getString("content");
            if (!TextUtils.isEmpty(sms_content)) {
                // The extracted code also sets the cursor position, placing it at the end of the
                // code.
                this.activity.etIdentifyCode.setText(AppUtils.extractIdentifyCode(sms_content));
                this.activity.etIdentifyCode.requestFocus();
                this.activity.etIdentifyCode.setSelection(AppUtils.extractIdentifyCode(sms_content).length());
            }
            break;
        case 100:
            // Message 100 shows the loading view; 1001, 1002, 1003 and 10005 hide it.
            this.activity.loadingView.setText(this.activity.getResources().getString(R.string.regist_ing));
            this.activity.loadingView.setVisibility(View.VISIBLE);
            // 显示进度条
            break;
        }
    }
};
