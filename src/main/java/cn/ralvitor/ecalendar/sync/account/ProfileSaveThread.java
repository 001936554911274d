/*
 * Runs on a worker thread and hands control back to the manager's handler when done. All writes go
 * through one editor committed once, so the token entries, the save time and any profile fields
 * are stored together. A failed or empty profile request still commits the token.
 */
package cn.ralvitor.ecalendar.sync.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.weibo.WeiboAuth;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Stores a Sina token map (the keys getSavedInfo uses) in the "SinaToken" prefs with a fresh save
 * time, fetches the Weibo profile for it, and then calls the callback on the manager's handler.
 */
class ProfileSaveThread extends Thread {
    final ThirdPartyTokenManager manager;
    final HashMap<String, String> map;
    final ThirdPartyTokenManager.Callback2 callback;

    ProfileSaveThread(ThirdPartyTokenManager manager, HashMap<String, String> map,
            ThirdPartyTokenManager.Callback2 callback) {
        this.manager = manager;
        this.map = map;
        this.callback = callback;
    }

    public void run() {
        SharedPreferences.Editor edit = manager.context.getSharedPreferences(WeiboAuth.prefsName, Context.MODE_PRIVATE)
                .edit();
        for (String key : map.keySet()) {
            edit.putString(key, map.get(key));
        }
        // The time is stored in whole seconds, e.g. 5,250 ms is saved as "5".
        edit.putString("SinaTokenTime", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("access_token", map.get("Sina_access_token"));
            params.put("uid", map.get("Sina_uid"));
            String result = NetworkUtils.getInstance().request("https://api.weibo.com/2/users/show.json", params);
            // A null or empty reply skips the profile fields, and a malformed reply throws into
            // the catch below.
            if (!TextUtils.isEmpty(result)) {
                JSONObject user = new JSONObject(result);
                edit.putString("SinaUserName", user.optString("screen_name"));
                edit.putString("SinaUserLogo", user.optString("avatar_hd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The commit sits after the try block, so the token is kept even when the profile request
        // throws.
        edit.commit();
        // The callback runs on the handler's thread, and a null callback is allowed.
        manager.handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }
}
