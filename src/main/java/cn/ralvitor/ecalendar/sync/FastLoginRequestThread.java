package cn.ralvitor.ecalendar.sync;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to text a login code to the (encrypted) phone number, off the main
 * thread, and reports only through the activity's handler: what 1000 with a text and the status,
 * or 1001 with obj 0 for no reply and 1 for an unexpected one.
 */
class FastLoginRequestThread extends Thread {
    final PhoneFastLoginActivity activity;

    final String phone;

    final String type;

    FastLoginRequestThread(PhoneFastLoginActivity activity, String phone, String type) {
        this.activity = activity;
        this.phone = phone;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        try {
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable.put("usr", this.phone);
            hashtable.put("app_key", "YOUR_APP_KEY");
            hashtable.put("type", this.type);
            NetworkUtils.appendCommonParams(ApplicationManager.appContext, hashtable);
            String str = NetworkUtils.getInstance().doPost(ApiUrls.verifyCodeGetUrl, hashtable);
            if (!TextUtils.isEmpty(str)) {
                // The handler starts the countdown only for "1000".
                int status = (new JSONObject(str)).optInt("status");
                Message message = this.activity.handler.obtainMessage(1000);
                if (status == 1000) {
                    message.getData().putString("content", this.activity.getString(R.string.identify_send_ok));
                } else if (status == 1002) {
                    message.getData().putString("content", this.activity.getString(R.string.errorPhoneNum));
                } else {
                    this.activity.handler.obtainMessage(1001, Integer.valueOf(1)).sendToTarget();
                    return;
                }
                message.getData().putString("status", String.valueOf(status));
                this.activity.handler.sendMessage(message);
            } else {
                this.activity.handler.obtainMessage(1001, Integer.valueOf(0)).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.handler.obtainMessage(1001, Integer.valueOf(1)).sendToTarget();
        }
    }
}
