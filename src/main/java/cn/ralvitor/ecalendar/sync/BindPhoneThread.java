package cn.ralvitor.ecalendar.sync;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

class BindPhoneThread extends Thread {

    final BindPhoneActivity activity;

    final String phone;

    final String password;

    final String key;

    final String type;

    BindPhoneThread(BindPhoneActivity activity, String phone, String password,
            String key, String type) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
        this.key = key;
        this.type = type;
    }

    @Override
    public void run() {
        // Any exception, including a NullPointerException from putting a null value into the
        // Hashtable, ends as what 1006 with obj 1.
        try {

            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable.put("app_key", "YOUR_APP_KEY");
            hashtable.put("acctk", this.activity.profileStore.getAccessToken());
            hashtable.put("uid", this.activity.profileStore.getUid());
            hashtable.put("up", "ANDROID");
            hashtable.put("device", this.activity.profileStore.getDeviceId());
            hashtable.put("phone", this.phone);
            hashtable.put("pwd", this.password);
            hashtable.put("key", this.key);// 短信验证码
            hashtable.put("type", this.type);// 识别码操作类型
            hashtable.put("code", this.activity.inviteCodeEdit.getText().toString().trim());

            NetworkUtils.appendCommonParams(ApplicationManager.appContext, hashtable);
            String result = NetworkUtils.getInstance().doPost(ApiUrls.bindPhoneUrl, hashtable);
            if (!TextUtils.isEmpty(result)) {
                int status = (new JSONObject(result)).optInt("status");
                // Only 1000 reports success, posted as what 1005. 1015 posts obj 0, which the
                // handler shows as the phone already being bound. Every other status and an empty
                // response post obj 1.
                if (status == 1000) {
                    Message message = this.activity.handler.obtainMessage(1005);
                    this.activity.handler.sendMessage(message);
                    return;
                }
                if (status == 1015) {
                    this.activity.handler.obtainMessage(1006, Integer.valueOf(0)).sendToTarget();
                    return;
                }

                this.activity.handler.obtainMessage(1006, Integer.valueOf(1)).sendToTarget();
                return;
            } else {
                this.activity.handler.obtainMessage(1006, Integer.valueOf(1)).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.obtainMessage(1006, Integer.valueOf(1)).sendToTarget();
        }
    }
}
