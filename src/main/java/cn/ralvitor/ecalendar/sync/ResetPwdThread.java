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
 * Posts the new password with the phone and the verified key. Every reply goes out as what 1000
 * with a text, and only success adds status "1000". 1001 reports no reply (obj 0) or a reply that
 * is not JSON (obj 1).
 */
class ResetPwdThread extends Thread {
    final GetBackPswWithPhoneSecondActivity activity;

    final String phone;
    final String key;
    final String pwd;

    ResetPwdThread(GetBackPswWithPhoneSecondActivity pActivity, String pPhone, String pKey, String pPwd) {
        activity = pActivity;
        phone = pPhone;
        key = pKey;
        pwd = pPwd;
        
    }

    @Override
    public void run() {
        super.run();
        try {
            activity.handler.sendEmptyMessage(100);
            Hashtable<String, String> hashTables = new Hashtable<String, String>();
            hashTables.put("phone", phone);
            hashTables.put("key", key);
            hashTables.put("pwd", pwd);
            NetworkUtils.prepareParams(ApplicationManager.appContext, hashTables);
            String url = ApiUrls.resetPwdUrl;
            String json = NetworkUtils.getInstance().doPost(url, hashTables);
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                // Defaults to "" so a reply without status gets the generic failure text.
                // optString also turns a numeric 1000 into "1000".
                String status = "";
                if (object.has("status")) {
                    status = object.optString("status");
                }
                if (status.equals("1000")) {
                    Message msg_1 = activity.handler.obtainMessage(1000);
                    Bundle data_1 = msg_1.getData();
                    data_1.putString("content", "密码修改成功");
                    data_1.putString("status", "1000");
                    activity.handler.sendMessage(msg_1);
                } else if (status.equals("1005")) {
                    Message msg_2 = activity.handler.obtainMessage(1000);
                    Bundle data_2 = msg_2.getData();
                    data_2.putString("content", "验证码错误");
                    activity.handler.sendMessage(msg_2);
                } else {
                    Message msg_3 = activity.handler.obtainMessage(1000);
                    Bundle data_3 = msg_3.getData();
                    data_3.putString("content", "修改密码失败，稍候请重试");
                    activity.handler.sendMessage(msg_3);
                }
            } else {
                activity.handler.obtainMessage(1001, 0).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.obtainMessage(1001, 1).sendToTarget();
        }
    }

}
