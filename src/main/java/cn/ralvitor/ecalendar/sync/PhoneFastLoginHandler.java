/*
 * Turns messages from the login worker threads and the SMS receiver into changes on the login
 * screen, on the handler's thread. A code-request reply either starts the resend countdown or
 * makes the code button usable again. A login reply either finishes the login or shows an error.
 * An incoming SMS fills in the code field. The login result is read from activity.loginRequest,
 * which the worker sets before it posts 1002.
 */
package cn.ralvitor.ecalendar.sync;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * UI for the phone login screen. It takes 1000 and 1001 from FastLoginRequestThread, 100 and 1002
 * from PhoneLoginThread and 10005 from the SMS receiver, and ignores everything once the activity
 * is finishing.
 */
class PhoneFastLoginHandler extends Handler {
    final PhoneFastLoginActivity activity;

    PhoneFastLoginHandler(PhoneFastLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Returning early stops a late reply from touching the views of a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 100:
            activity.loadingView.setText(activity.getString(R.string.login_ing_text));
            activity.loadingView.setVisibility(View.VISIBLE);
            break;
        // 验证码已发送：只有 status 1000 开始倒计时
        case 1000:
            AppUtils.showToast(activity, msg.getData().getString("content"));
            if ("1000".equals(msg.getData().getString("status"))) {
                // Runs for 60 * 1000 = 60000 ms with a tick every 1000 ms, so about 60 ticks one
                // second apart.
                activity.new FastLoginResendTimer(60 * 1000, 1000).start();
                activity.identifyCodeEdit.requestFocus();
            } else {
                // Any other status makes the button clickable again so the user can ask for a new
                // code.
                activity.identifyButton.setClickable(true);
                activity.identifyButton.setText(activity.getString(R.string.identify_again));
            }
            break;
        // obj 0 means no reply and obj 1 an unexpected one.
        case 1001:
            Integer flag = (Integer) msg.obj;
            if (flag == 0) {
                AppUtils.showToast(activity, activity.getString(R.string.connectServerFailed));
            } else if (flag == 1) {
                AppUtils.showToast(activity, activity.getString(R.string.server_error));
            }
            activity.identifyButton.setClickable(true);
            activity.identifyButton.setText(activity.getString(R.string.identify_again));
            break;
        // 登录结果
        case 1002:
            activity.loadingView.setVisibility(View.GONE);
            // Null means no reply came. A status other than 1000 or 1005 only hides the loading
            // view.
            if (activity.loginRequest == null) {
                AppUtils.showToast(activity, activity.getString(R.string.netException));
            } else if ("1000".equals(activity.loginRequest.status)) {
                activity.finishLogin();
            } else if ("1005".equals(activity.loginRequest.status)) {
                AppUtils.showToast(activity, activity.getString(R.string.errorYanzma));
            }
            break;
        // 自动填充短信验证码
        case 10005:
            String content = msg.getData().getString("content");
            if (!TextUtils.isEmpty(content)) {
                String code = AppUtils.extractIdentifyCode(content);
                activity.identifyCodeEdit.setText(code);
                activity.identifyCodeEdit.requestFocus();
                // setSelection(code.length()) puts the cursor just after the filled code.
                activity.identifyCodeEdit.setSelection(code.length());
            }
            break;
        }
    }
}
