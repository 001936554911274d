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
 * Runs the code request off the main thread and reports only through the activity's handler.
 */
class SendCodeThread extends Thread {
    final BindPhoneActivity activity;

    final String phone;

    final String type;

    SendCodeThread(BindPhoneActivity activity, String phone, String type) {
        this.activity = activity;
        this.phone = phone;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Hashtable rejects null values, so a null phone or type throws NullPointerException.
            // The JSONException catch below does not handle it.
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable.put("usr", this.phone);
            hashtable.put("app_key", "YOUR_APP_KEY");
            hashtable.put("type", this.type);
            NetworkUtils.appendCommonParams(ApplicationManager.appContext, hashtable);
            String result = NetworkUtils.getInstance().doPost(ApiUrls.verifyCodeUrl, hashtable);
            if (!TextUtils.isEmpty(result)) {
                // Statuses 1000, 1002 and 1005 post what 1000 with a toast text and the status
                // string. The handler starts the countdown only for "1000".
                int status = (new JSONObject(result)).optInt("status");
                Message message = null;
                if (status == 1000) {
                    message = this.activity.handler.obtainMessage(1000);
                    message.getData().putString("content", this.activity.getString(R.string.identify_send_ok));
                    message.getData().putString("status", "1000");
                    this.activity.handler.sendMessage(message);
                } else if (status == 1002) {
                    message = this.activity.handler.obtainMessage(1000);
                    message.getData().putString("content", this.activity.getString(R.string.errorPhoneNum));
                    message.getData().putString("status", "1002");
                    this.activity.handler.sendMessage(message);
                } else if (status == 1005) {
                    message = this.activity.handler.obtainMessage(1000);
                    message.getData().putString("content", this.activity.getString(R.string.phone_has_binding));
                    message.getData().putString("status", "1005");
                    this.activity.handler.sendMessage(message);
                } else {
                    // obj 1 means the server answered with an unhandled status. obj 0 below means
                    // the response was empty.
                    this.activity.handler.obtainMessage(1001, Integer.valueOf(1)).sendToTarget();
                }
            } else {
                this.activity.handler.obtainMessage(1001, Integer.valueOf(0)).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.handler.obtainMessage(1001, Integer.valueOf(1)).sendToTarget();
        }
    }
}
