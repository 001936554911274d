package cn.ralvitor.ecalendar.sync;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.sync.account.auth.CodeLogin;

/**
 * Registers the phone number with the SMS code and password, which also logs the new account in
 * (CodeLogin), off the main thread. 100 shows the progress view; 1002 carries the server status,
 * 1003 means no reply.
 */
class PhoneRegistThread extends Thread {
    final PhoneRegistActivity activity;
    final String phone;
    final String password;
    final String inviteCode;
    final String identifyCode;

    PhoneRegistThread(PhoneRegistActivity activity, String phone, String password, String inviteCode,
            String identifyCode) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
        this.inviteCode = inviteCode;
        this.identifyCode = identifyCode;
    }

    @Override
    public void run() {
        super.run();
        activity.isRequestNetData = true;
        activity.smsHandler.sendEmptyMessage(100);
        LoginResult result = new CodeLogin(phone, password, identifyCode, inviteCode,
                activity.getApplicationContext()).execute();
        activity.isRequestNetData = false;
        if (TextUtils.isEmpty(result.status)) {
            activity.smsHandler.sendEmptyMessage(1003);
        } else {
            Message message = activity.smsHandler.obtainMessage(1002);
            message.getData().putString("status", result.status);
            activity.smsHandler.sendMessage(message);
        }
    }
}
