package cn.ralvitor.ecalendar.sync;

import android.content.Context;
import android.os.Handler;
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
 * Asks the server to text a registration code to the (encrypted) phone number, off the main
 * thread, and reports only through the activity's handler: what 1000 with a text and the status,
 * or 1001 with obj 0 for no reply and 1 for an unexpected one.
 */
class PhoneRegistCodeThread extends Thread {
    final PhoneRegistActivity activity;

    final String phone;

    final String type;

    PhoneRegistCodeThread(PhoneRegistActivity activity, String phone, String type) {
        this.activity = activity;
        this.phone = phone;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        requestCode(this.activity, this.activity.smsHandler, this.phone, this.type, "\u8be5\u624b\u673a\u53f7\u5df2\u6ce8\u518c");
    }

    /**
     * The request and its report, also for FastLoginRequestThread: registeredText is the text for
     * status 1005, or null where 1005 counts as an unexpected reply.
     */
    static void requestCode(Context context, Handler handler, String phone, String type, String registeredText) {
        try {
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable.put("usr", phone);
            hashtable.put("app_key", "YOUR_APP_KEY");
            hashtable.put("type", type);
            NetworkUtils.appendCommonParams(ApplicationManager.appContext, hashtable);
            String result = NetworkUtils.getInstance().doPost(ApiUrls.verifyCodeGetUrl, hashtable);
            if (!TextUtils.isEmpty(result)) {
                // The handler starts the countdown only for "1000".
                int status = (new JSONObject(result)).optInt("status");
                Message message = handler.obtainMessage(1000);
                if (status == 1000) {
                    message.getData().putString("content", context.getString(R.string.identify_send_ok));
                } else if (status == 1002) {
                    message.getData().putString("content", context.getString(R.string.errorPhoneNum));
                } else if (status == 1005 && registeredText != null) {
                    message.getData().putString("content", registeredText);
                } else {
                    handler.obtainMessage(1001, Integer.valueOf(1)).sendToTarget();
                    return;
                }
                message.getData().putString("status", String.valueOf(status));
                handler.sendMessage(message);
            } else {
                handler.obtainMessage(1001, Integer.valueOf(0)).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.obtainMessage(1001, Integer.valueOf(1)).sendToTarget();
        }
    }
}
