package cn.ralvitor.ecalendar.sync.account;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore;

import java.util.HashMap;

/**
 * Stores a QQ token map (the keys OAuthTokenStore.getSavedInfo uses) with a fresh save time,
 * has the account's nickname and icon fetched, and then calls the callback on the manager's
 * handler.
 */
class SaveThread extends Thread {
    final ThirdPartyTokenManager manager;
    final HashMap<String, String> map;
    final ThirdPartyTokenManager.Callback2 callback;

    SaveThread(ThirdPartyTokenManager manager, HashMap<String, String> map,
            ThirdPartyTokenManager.Callback2 callback) {
        this.manager = manager;
        this.map = map;
        this.callback = callback;
    }

    public void run() {
        OAuthTokenStore store = OAuthTokenStore.getInstance(manager.context);
        if (!TextUtils.isEmpty(map.get("QQ_expires_in"))) {
            store.setExpiresIn(map.get("QQ_expires_in"));
        }
        String token = map.get("QQ_access_token");
        String openId = map.get("QQ_openid");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
            store.saveToken(token, openId);
        }
        manager.handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }
}
