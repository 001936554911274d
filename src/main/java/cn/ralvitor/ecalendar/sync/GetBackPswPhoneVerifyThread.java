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
 * Checks the typed reset code with a GET request. Statuses 1000, 1002 and 1005 all go out as what
 * 1002, told apart by the data, and only 1000 adds status "1000".
 */
class GetBackPswPhoneVerifyThread extends Thread {
    final GetBackPswWithPhoneActivity activity;
    final String usr;
    final String key;
    final String uid;

    GetBackPswPhoneVerifyThread(GetBackPswWithPhoneActivity pActivity, String pUsr, String pKey, String pUid){
        activity = pActivity;
        usr = pUsr;
        key = pKey;
        uid = pUid;
    }

    @Override
    public void run() {
        // super.run() does nothing here, since the thread was created without a Runnable.
        super.run();
        try {
            activity.handler.sendEmptyMessage(100);
            Hashtable<String, String> hashTables = new Hashtable<String, String>();
            hashTables.put("usr", usr);
            hashTables.put("key", key);
            hashTables.put("app_key", "YOUR_APP_KEY");
            hashTables.put("uid", uid);
            NetworkUtils.prepareParams(ApplicationManager.appContext, hashTables);
            String url = ApiUrls.verifyCodeUrl;
            String json = NetworkUtils.getInstance().doGet(url, hashTables);
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                int status = object.optInt("status");
                switch (status) {
                    case 1000:
                        Message msg_1 = activity.handler.obtainMessage(1002);
                        Bundle data_1 = msg_1.getData();
                        data_1.putString("content", "进入下一步");
                        data_1.putString("status", "1000");
                        activity.handler.sendMessage(msg_1);
                        break;
                    case 1002:
                        Message msg_2 = activity.handler.obtainMessage(1002);
                        Bundle data_2 = msg_2.getData();
                        data_2.putString("content", "手机号格式错误");
                        activity.handler.sendMessage(msg_2);
                        break;
                    case 1005:
                        Message msg_3 = activity.handler.obtainMessage(1002);
                        Bundle data_3 = msg_3.getData();
                        data_3.putString("content", "验证码错误");
                        activity.handler.sendMessage(msg_3);
                        break;
                }
            } else {
                // 1003 carries obj 0 for no reply and obj 1 for a reply that is not JSON.
                activity.handler.obtainMessage(1003, 0).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.obtainMessage(1003, 1).sendToTarget();
        }
    }

}
