package cn.ralvitor.ecalendar.sign;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Loads the credit task list, handing the cached copy and then the server copy to the callback.
 */
class SignStatusTask implements Runnable {
    private final SignManager manager;
    final SignManager.TaskCallback callback;

    SignStatusTask(SignManager manager, SignManager.TaskCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void run() {
        try {
            String devid = AppUtils.md5((manager.deviceInfo.getDeviceId2() + manager.deviceInfo.getMacAddress2() + manager.deviceInfo.getSubscriberId2()).getBytes());
            //先从本地返回之前的记录
            String localInfo = manager.loadLocalRecord(TaskBean.getTableName(), "");
            // Called even when nothing is cached, with the empty string going to parseTasks. The
            // flag true marks cached data.
            if (callback != null) {
                callback.onLoaded(TaskBean.parseTasks(localInfo), true);
            }
            Hashtable<String, String> ht = new Hashtable();

            ht.put("app_key", "YOUR_APP_KEY");
            ht.put("app_ts", String.valueOf(System.currentTimeMillis()));
            ht.put("devid", devid);
            ht.put("uid", manager.account.getUid());

            JSONObject auth_object = new JSONObject();
            auth_object.put("acctk", manager.account.getAccessToken());
            auth_object.put("up", "ANDROID");
            auth_object.put("device", manager.account.getDevice());

            ht.put("auth_token", Base64Util.encode(auth_object.toString().getBytes()));
            ht.put("channel", manager.channel);
            ht.put("local_svc_version", manager.versionCode);

            ht.put("locale", Locale.getDefault().getLanguage());

            NetworkUtils.addCommonParams(ApplicationManager.appContext, ht);

            // Must stay after every other put so the signature is computed over all parameters.
            ht.put("app_sign", AppUtils.getSign(ht));

            String result = NetworkUtils.getInstance().doGet(ApiUrls.creditTaskUrl, ht);
            JSONObject object = new JSONObject(result);
            // Only status 1000 counts. Every such response overwrites the cache, unlike the
            // history task, which caches only its first load.
            if (object.optInt("status") == 1000) {
                // response ok

                manager.saveLocalRecord(TaskBean.getTableName(), result);
                if (callback != null) {
                    callback.onLoaded(TaskBean.parseTasks(result), false);
                }
            } else {
                if (callback != null) {
                    // Server failures report the desc field and exceptions report e.toString(), so
                    // onError may receive either form.
                    callback.onError(object.optString("desc"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e.toString());
            }
        }
    }
}
