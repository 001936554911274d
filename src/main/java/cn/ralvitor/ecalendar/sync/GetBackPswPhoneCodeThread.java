package cn.ralvitor.ecalendar.sync;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a reset code to the phone. Every handled status goes out as what 1000
 * with a text. Only success adds status "1000" to the data, and the handler checks that key to
 * start the countdown.
 */
class GetBackPswPhoneCodeThread extends Thread {
    final GetBackPswWithPhoneActivity activity;
    final String userName;
    final String email;
    final String phone;

    GetBackPswPhoneCodeThread(GetBackPswWithPhoneActivity pActivity, String pUserName, String pEmail, String pPhone) {
        activity = pActivity;
        userName = pUserName;
        email = pEmail;
        phone = pPhone;
    }

    @Override
    public void run() {
        super.run();
        try {
            Hashtable<String, String> hashTables = new Hashtable<String, String>();
            hashTables.put("user_name", userName);
            hashTables.put("email", email);
            hashTables.put("phone", phone);
            NetworkUtils.prepareParams(ApplicationManager.appContext, hashTables);
            String url = ApiUrls.resetPwdRequestUrl;
            String json = NetworkUtils.getInstance().doPost(url, hashTables);
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                int status = object.optInt("status");
                if (status == 1000) {
                    Message success_msg = activity.handler.obtainMessage(1000);
                    Bundle data = success_msg.getData();
                    data.putString("status", "1000");
                    data.putString("content", "验证码已发出，请注意查收");

                    activity.handler.sendMessage(success_msg);
                } else if (status == 1002) {
                    Message fail_msg = activity.handler.obtainMessage(1000);
                    Bundle data = fail_msg.getData();
                    data.putString("content", "手机号码格式错误");
                    activity.handler.sendMessage(fail_msg);
                } else if (status == 1005) {
                    Message fail_msg = activity.handler.obtainMessage(1000);
                    Bundle data = fail_msg.getData();
                    data.putString("content", "手机号码已被注册");
                    activity.handler.sendMessage(fail_msg);
                }
            } else {
                // obj 0 means no reply and obj 1 a reply that is not JSON. The handler re-enables
                // the code button in both cases.
                activity.handler.obtainMessage(1001, 0).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.obtainMessage(1001, 1).sendToTarget();
        }
    }

}
