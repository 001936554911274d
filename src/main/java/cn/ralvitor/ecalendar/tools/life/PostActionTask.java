package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Posts an action for the current post. Message 13 goes to the handler only on a non-empty reply
 * with status 1000.
 */
class PostActionTask implements Runnable {
    final LifeDetailsActivity activity;

    PostActionTask(LifeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String ecode;
        JSONObject json = new JSONObject();

        try {
            json.put("acctk", this.activity.syncManager.getAccessToken());
            json.put("up", "ANDROID");
            json.put("device", this.activity.syncManager.getDeviceId());
            // Same Base64 JSON auth token and the same devid built from primary, tertiary and
            // secondary device ids as the related-list request.
            String authToken = Base64Util.encode(json.toString().getBytes());
            String decID = this.activity.settingManager.getDeviceId2() + this.activity.settingManager.getSubscriberId2() +
                    this.activity.settingManager.getMacAddress2();
            String devid = AppUtils.digest(decID.getBytes());
            String version = "" + this.activity.appContext.getPackageManager().getPackageInfo(this.activity.appContext.getPackageName(), 0).versionCode;
            Hashtable postParams = new Hashtable();
            postParams.put("app_key", "YOUR_APP_KEY");
            postParams.put("app_ts", "" + System.currentTimeMillis());
            postParams.put("devid", devid);
            postParams.put("local_svc_version", version);
            postParams.put("auth_token", authToken);
            postParams.put("uid", this.activity.syncManager.getUid());
            postParams.put("post_id", this.activity.postId);
            postParams.put("locale", "zh_CN");
            DeviceInfo deviceInfo = new DeviceInfo(this.activity.appContext.getApplicationContext());
            postParams.put("vercode", "" + deviceInfo.getVersionCode());
            NetworkUtils.addCommonParams(ApplicationManager.appContext, postParams);
            // The signature is computed over the full parameter set before app_sign is added.
            // Parameters put after this line would stay outside it.
            ecode = AppUtils.signParams(postParams);
            postParams.put("app_sign", ecode);
            String result = NetworkUtils.getInstance().doPost(ApiUrls.postActionUrl, postParams);
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultObj = new JSONObject(result);
                if (resultObj.optInt("status") == 1000) {
                    this.activity.handler.obtainMessage(this.activity.collectDone).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
