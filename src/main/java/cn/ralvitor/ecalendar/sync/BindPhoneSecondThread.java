package cn.ralvitor.ecalendar.sync;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Posts the bind request and reports only through activity.handler. It sends 100 to show loading,
 * then 1000 on success, or 1001 with obj 0 for status 1015 and obj 1 for any other failure.
 */
class BindPhoneSecondThread extends Thread {
    final BindingPhoneSecondActivity activity;
    final String phone;
    final String pwd;
    final String key;
    final String type;

    BindPhoneSecondThread(BindingPhoneSecondActivity activity, String phone, String pwd, String key, String type) {
        this.activity = activity;
        this.phone = phone;
        this.pwd = pwd;
        this.key = key;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            activity.handler.sendEmptyMessage(100);
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable.put("app_key", "YOUR_APP_KEY");
            hashtable.put("acctk", activity.profileStore.getAccessToken());
            hashtable.put("uid", activity.profileStore.getUid());
            hashtable.put("up", "ANDROID");
            hashtable.put("device", activity.profileStore.getDevice());
            hashtable.put("phone", phone);
            hashtable.put("pwd", pwd);
            hashtable.put("key", key);
            hashtable.put("type", type);
            // Uses an empty string instead of null when there is no invite code, because Hashtable
            // rejects null values.
            hashtable.put("code", TextUtils.isEmpty(activity.inviteCode)?"":activity.inviteCode);
            NetworkUtils.prepareParams(ApplicationManager.appContext, hashtable);
            String url = ApiUrls.bindPhoneUrl;
            String result = NetworkUtils.getInstance().doPost(url, hashtable);
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                int status = object.optInt("status");
                if (status == 1000) {
                    JSONObject dataObj = object.optJSONObject("data");
                    // data is optional. When it is absent, inviteType and inviteSource keep their
                    // previous values.
                    if(dataObj!=null) {
                        activity.inviteType = dataObj.optInt("copper");
                        activity.inviteSource = dataObj.optString("invite_info");
                    }
                    Message bindOkMsg = activity.handler.obtainMessage(1000);
                    activity.handler.sendMessage(bindOkMsg);
                } else if (status == 1015) {
                    activity.handler.obtainMessage(1001, 0).sendToTarget();
                } else {
                    activity.handler.obtainMessage(1001, 1).sendToTarget();
                }
            } else {
                activity.handler.obtainMessage(1001, 1).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(1001, 1).sendToTarget();
        }
    }
}
