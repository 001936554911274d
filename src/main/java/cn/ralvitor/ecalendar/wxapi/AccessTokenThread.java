package cn.ralvitor.ecalendar.wxapi;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.weibo.ShareSyncManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges an auth code for a token off the main thread and reports only through
 * entryActivity.handler. It sends 1000 when the reply has both access_token and openid, 1003 when
 * it lacks either or is not JSON, and 1001 when the reply is null or empty.
 */
class AccessTokenThread extends Thread {
    final WXEntryActivity entryActivity;
    final String appId;
    final String appSecret;
    final String code;
    final String grantType;

    AccessTokenThread(WXEntryActivity entryActivity, String appId, String appSecret, String code, String grantType) {
        this.entryActivity = entryActivity;
        this.appId = appId;
        this.appSecret = appSecret;
        this.code = code;
        this.grantType = grantType;
    }

    @Override
    public void run() {
        super.run();

        // Hashtable rejects null values, so appId, appSecret, code and grantType must all be
        // non-null.
        Hashtable<String, String> ht = new Hashtable<>();
        ht.put("appid", appId);
        ht.put("secret", appSecret);
        ht.put("code", code);
        ht.put("grant_type", grantType);
        String result = NetworkUtils.getInstance().httpGet("https://api.weixin.qq.com/sns/oauth2/access_token?", ht);
        AppUtils.logResponse(result);
        if (!TextUtils.isEmpty(result)) {
            try {
                // The raw reply is saved before it is parsed, so it is stored even when it is not
                // valid JSON or carries no token.
                ShareSyncManager.getInstance(entryActivity).saveAuthResult(result);
                JSONObject obj = new JSONObject(result);
                if (!TextUtils.isEmpty(obj.optString("access_token")) && !TextUtils.isEmpty(obj.optString("openid"))) {
                    entryActivity.handler.sendEmptyMessage(1000);
                } else {
                    entryActivity.handler.sendEmptyMessage(1003);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                entryActivity.handler.sendEmptyMessage(1003);
            }

        } else {
            entryActivity.handler.sendEmptyMessage(1001);
        }
    }
}
