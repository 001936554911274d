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
 * Loads the sign-in history page after lastUpdateTime, showing cached records first on the first
 * load. Callbacks run on whichever thread runs this task.
 */
class SignInfoTask implements Runnable {
    private final SignManager manager;
    final SignManager.HistoryCallback callback;

    SignInfoTask(SignManager manager, SignManager.HistoryCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void run() {
        try {
            // A lastUpdateTime of 0 marks the first load. Only then is the cache shown first (flag
            // true), and only then is the response written back to the cache.
            if (manager.lastUpdateTime == 0) {
                String localInfo = manager.loadLocalRecord(RecordBean.getTableName(), "");
                if (!TextUtils.isEmpty(localInfo)) {
                    // 从缓存加载签到流水记录
                    if (callback != null) {
                        callback.onLoaded(RecordBean.parseRecords(localInfo), true);
                    }
                }
            }
            /* set lock */
            manager.historyLocked = true;

            // The device id is the MD5 of IMEI, MAC address and Android ID joined in that order.
            // Changing the order changes the id.
            String devid = AppUtils.md5((manager.deviceInfo.getDeviceId2() + manager.deviceInfo.getMacAddress2() + manager.deviceInfo.getSubscriberId2()).getBytes());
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
            // Sends lastUpdateTime as is, so the first load sends 0.
            ht.put("timestamp", String.valueOf(manager.lastUpdateTime));
            ht.put("channel", manager.channel);
            ht.put("local_svc_version", manager.versionCode);

            ht.put("locale", Locale.getDefault().getLanguage());

            NetworkUtils.addCommonParams(ApplicationManager.appContext, ht);

            // The signature is built from the table as it stands, so this must stay the last put,
            // after addCommonParams.
            ht.put("app_sign", AppUtils.getSign(ht));

            String result = NetworkUtils.getInstance().doGet(ApiUrls.creditHistoryUrl, ht);
            JSONObject rootObject = new JSONObject(result);
            // Any status other than 1000 ends the task with no callback at all.
            if (rootObject.optInt("status") == 1000) {
                // response ok
                JSONObject contentObject = rootObject.optJSONObject("data");
                // A missing or empty data.data array sets historyOver, and the records are still
                // passed to the callback.
                if (contentObject == null || contentObject.optJSONArray("data") == null
                        || contentObject.optJSONArray("data").length() == 0) {
                    manager.historyOver = true;
                }
                if (manager.lastUpdateTime == 0) {
                    /* first load, save to local */
                    manager.saveLocalRecord(RecordBean.getTableName(), result);
                }
                if (callback != null) {
                    callback.onLoaded(RecordBean.parseRecords(result), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e.toString());
            }
        }
        /* release lock */
        manager.historyLocked = false;
    }
}
