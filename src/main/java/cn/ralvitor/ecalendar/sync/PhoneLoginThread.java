package cn.ralvitor.ecalendar.sync;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.sync.account.auth.PhoneTicketLogin;

/**
 * Logs in with the phone number and the SMS code off the main thread. 100 shows the progress
 * view; 1002 follows once loginRequest holds the result, which is null when no reply came.
 */
class PhoneLoginThread extends Thread {
    final PhoneFastLoginActivity activity;
    final String phone;
    final String identifyCode;

    PhoneLoginThread(PhoneFastLoginActivity activity, String phone, String identifyCode) {
        this.activity = activity;
        this.phone = phone;
        this.identifyCode = identifyCode;
    }

    @Override
    public void run() {
        super.run();
        activity.isRequestNetData = true;
        activity.handler.sendEmptyMessage(100);
        LoginResult result = new PhoneTicketLogin(phone, identifyCode, activity.getApplicationContext()).execute();
        activity.loginRequest = TextUtils.isEmpty(result.status) ? null : result;
        activity.isRequestNetData = false;
        activity.handler.sendEmptyMessage(1002);
    }
}
