package cn.ralvitor.ecalendar.sync.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.manager.UrlParamBuilder;

import org.json.JSONObject;

/**
 * Fetches the Weibo profile for the activity's uid and token, then stores both the token and the
 * profile in the "SinaToken" prefs.
 */
class SinaUserInfoThread extends Thread {
    final OauthManagerActivity activity;

    SinaUserInfoThread(OauthManagerActivity oauthManagerActivity) {
        this.activity = oauthManagerActivity;
    }

    public void run() {
        UrlParamBuilder urlParamBuilder = new UrlParamBuilder();
        urlParamBuilder.addParam("uid", this.activity.uid);
        urlParamBuilder.addParam("access_token", this.activity.accessToken);
        try {
            String result = NetworkUtils.getInstance().requestWithBuilder("https://api.weibo.com/2/users/show.json",
                    urlParamBuilder);
            // An empty response finishes with false and stores nothing.
            if (TextUtils.isEmpty(result)) {
                this.activity.finishWithResult(false);
                return;
            }
            SharedPreferences.Editor edit = this.activity.getSharedPreferences("SinaToken", Context.MODE_PRIVATE).edit();
            // Clears every earlier Sina entry, so no field from a previous account is kept.
            edit.clear();
            // The time is stored in seconds because isTokenFresh compares it with
            // currentTimeMillis()/1000 and Sina_expires_in.
            edit.putString("SinaTokenTime", String.valueOf(System.currentTimeMillis() / 1000));
            edit.putString("Sina_access_token", this.activity.accessToken);
            edit.putString("Sina_expires_in", this.activity.expiresIn);
            edit.putString("Sina_uid", this.activity.uid);
            // Parsing happens before commit, so a malformed body throws and nothing staged here is
            // saved.
            JSONObject user = new JSONObject(result);
            edit.putString("SinaUserName", user.optString("screen_name"));
            edit.putString("SinaUserLogo", user.optString("profile_image_url"));
            edit.commit();
            this.activity.finishWithResult(true);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.finishWithResult(false);
        }
    }
}
