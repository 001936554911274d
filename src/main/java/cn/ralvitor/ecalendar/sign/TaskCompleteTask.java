package cn.ralvitor.ecalendar.sign;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reports one completed task to the server by POST and hands the raw response to the callback.
 */
class TaskCompleteTask implements Runnable {
    private final SignManager manager;
    final String taskName;
    final String itemId;
    final SignManager.StatusCallback callback;

    TaskCompleteTask(SignManager manager, String task, String itemId, SignManager.StatusCallback callback) {
        this.manager = manager;
        this.taskName = task;
        this.itemId = itemId;
        this.callback = callback;
    }

    public void run() {
        // Starts empty so the catch passes whatever response arrived before a failure, or "" if
        // none did.
        String result = "";
        try {
            Hashtable<String, String> ht = new Hashtable();
            String devid = AppUtils.md5((manager.deviceInfo.getDeviceId2() + manager.deviceInfo.getMacAddress2() + manager.deviceInfo.getSubscriberId2()).getBytes());
            JSONObject auth_object = new JSONObject();
            auth_object.put("acctk", manager.account.getAccessToken());
            auth_object.put("up", "ANDROID");
            auth_object.put("device", manager.account.getDevice());

            String auth_token = Base64Util.encode(auth_object.toString().getBytes());
            ht.put("task", taskName);
            ht.put("app_key", "YOUR_APP_KEY");
            ht.put("app_ts", String.valueOf(System.currentTimeMillis()));
            ht.put("devid", devid);
            ht.put("auth_token", auth_token);
            ht.put("uid", manager.account.getUid());
            ht.put("channel", manager.channel);
            ht.put("local_svc_version", manager.versionCode);
            ht.put("locale", Locale.getDefault().getLanguage());
            /* itemId only for read and life-service tasks */
            if ((TextUtils.equals(taskName, "ZHWNL_READ") || TextUtils.equals(taskName, "ZHWNL_LIFE_SERVICE")) && !TextUtils.isEmpty(itemId)) {
                ht.put("itemId", itemId);
            }

            NetworkUtils.addCommonParams(ApplicationManager.appContext, ht);

            // Signed last, after addCommonParams, so every parameter is in the table the signature
            // is built from.
            ht.put("app_sign", AppUtils.getSign(ht));

            result = NetworkUtils.getInstance().doPost(ApiUrls.upTaskUrl, ht);
            JSONObject jsonObject = new JSONObject(result);
            // The callback always gets the raw response text, and only status 1000 yields true.
            if (jsonObject.optInt("status") == 1000) {
                if (callback != null) {
                    callback.onResult(result, true);
                }
            } else {
                if (callback != null) {
                    callback.onResult(result, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(result, false);
            }
        }
    }
}
