package cn.ralvitor.ecalendar.sign;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Fetches the credit mall login URL. callback may be null. Every outcome other than success sends
 * the raw response to onError, or "" if the request itself threw.
 */
class LoginUrlFetchTask implements Runnable {
    final SignManager manager;
    final String redirectUrl;
    final SignManager.StringCallback callback;

    LoginUrlFetchTask(SignManager manager, String redirectUrl, SignManager.StringCallback callback) {
        this.manager = manager;
        this.redirectUrl = redirectUrl;
        this.callback = callback;
    }

    public void run() {
        String result = "";
        try {
            // Hashtable rejects null values, so a null uid or token throws. That exception is then
            // reported through onError.
            Hashtable<String, String> params = new Hashtable();
            JSONObject token = new JSONObject();
            token.put("acctk", manager.account.getAccessToken());
            token.put("up", "ANDROID");
            token.put("device", manager.account.getDevice());
            // Base64 of a JSON object holding the access token, the platform and the device.
            String auth_token = Base64Util.encode(token.toString().getBytes());
            NetworkUtils.addCommonParams(manager.context, params);
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", String.valueOf(System.currentTimeMillis()));
            params.put("auth_token", auth_token);
            params.put("uid", manager.account.getUid());
            if (!TextUtils.isEmpty(redirectUrl)) {
                params.put("redirect", redirectUrl);
            }
            params.put("local_svc_version", manager.versionCode);
            params.put("locale", Locale.getDefault().getLanguage());
            // Must be the last put. app_sign is computed over every parameter present, redirect
            // included.
            params.put("app_sign", AppUtils.getAppSign(params));
            result = NetworkUtils.getInstance().doPost(ApiUrls.creditMallLoginUrl, params);
            JSONObject obj = new JSONObject(result);
            // Status 1000 counts as success only when data holds a non-empty loginUrl.
            if (obj.optInt("status") == 1000) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    String loginUrl = data.optString("loginUrl");
                    // With a null callback this branch calls nothing.
                    if (TextUtils.isEmpty(loginUrl) || callback == null) {
                        if (callback != null) {
                            callback.onError(result);
                        }
                    } else {
                        callback.onSuccess(loginUrl);
                    }
                } else if (callback != null) {
                    callback.onError(result);
                }
            } else if (callback != null) {
                callback.onError(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(result);
            }
        }
    }
}
