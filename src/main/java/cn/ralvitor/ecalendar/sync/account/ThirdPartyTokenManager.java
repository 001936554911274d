package cn.ralvitor.ecalendar.sync.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.weibo.BaiduOauthClient;
import cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore;
import cn.ralvitor.ecalendar.sync.weibo.ShareSyncManager;
import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;
import cn.ralvitor.ecalendar.sync.weibo.WeiboAuth;

import java.io.File;
import java.util.HashMap;

import org.b.a.b_2;

/**
 * Checks, reads and clears stored third-party tokens, and starts the login screens. Prefs file and
 * key names must match the ones the token writers use exactly.
 */
public class ThirdPartyTokenManager {
    /**
     * These strings select the platform in hasToken, getUserName, isTokenFresh, loadUserInfo and
     * refreshToken. deleteLocalLogo and logout use the codes "1001" to "1004" instead.
     */
    public static String BAIDU_TOKEN = "BAIDUTOKEN";
    public static String QQ_TOKEN = "QQTOKEN";
    public static String WX_TOKEN = "WXTOKEN";
    public static String RENREN_TOKEN = "RENRENTOKEN";
    public static String SINA_TOKEN = "SINATOKEN";
    BaiduOauthClient baiduManager;
    RenrenOauthClient renrenManager;
    WeiboAuth sinaManager;
    Context context;
    Handler handler;
    private Callback2 callback;
    HashMap<String, String> userInfoMap = null;

    public ThirdPartyTokenManager(Context context) {
        this.context = context;
    }

    /**
     * For Sina and QQ, an empty token returns false. A stored but stale token also posts an error
     * toast and returns false.
     */
    public boolean hasToken(String platf) {
        boolean isTokenFresh = true;
        if (platf.equals(SINA_TOKEN)) {
            if (TextUtils
                    .isEmpty(context.getSharedPreferences("SinaToken", 0).getString("Sina_access_token", ""))) {
                isTokenFresh = false;
            } else if (!isTokenFresh(SINA_TOKEN)) {
                // The handler is created lazily on the calling thread, which must therefore have a
                // Looper, or new Handler() throws.
                if (handler == null) {
                    handler = new Handler();
                }
                handler.post(new SinaErrorToastRunnable(this));
                isTokenFresh = false;
            }
            return isTokenFresh;
        } else if (platf.equals(QQ_TOKEN)) {
            if (TextUtils.isEmpty(context.getSharedPreferences("QQTonken", 0).getString("QQ_access_token", ""))) {
                return false;
            }
            if (isTokenFresh(QQ_TOKEN)) {
                return true;
            }
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(new QqTokenExpiredRunnable(this));
            return false;
        } else if (platf.equals(RENREN_TOKEN)) {
            // Renren returns false for an empty or stale token, without a toast.
            if (TextUtils.isEmpty(
                    context.getSharedPreferences(RenrenOauthClient.prefsName, 0).getString("Ren_access_token", ""))
                    || !isTokenFresh(RENREN_TOKEN)) {
                return false;
            }
            return true;
        } else if (platf.equals(WX_TOKEN)) {
            // WeChat counts as logged in by openid alone; the access token does not affect the
            // result.
            SharedPreferences sp = context.getSharedPreferences(ShareSyncManager.prefsName, 0);
            sp.getString("access_token", "");
            return !TextUtils.isEmpty(sp.getString("openid", ""));
        }
        // Any other platform, BAIDU_TOKEN included, returns false.
        return false;
    }

    public String getUserName(String platf) {
        if (platf.equals(SINA_TOKEN)) {
            return context.getSharedPreferences("SinaToken", 0).getString("SinaUserName", "");
        }
        if (platf.equals(BAIDU_TOKEN)) {
            return context.getSharedPreferences(BaiduOauthClient.prefsName, 0).getString("Baidu_Uname", "");
        }
        if (platf.equals(QQ_TOKEN)) {
            return context.getSharedPreferences("QQTonken", 0).getString("QQUserName", "");
        }
        if (platf.equals(RENREN_TOKEN)) {
            return context.getSharedPreferences(RenrenOauthClient.prefsName, 0).getString("Ren_user_name", "");
        }
        // Any other platform, WX_TOKEN included, falls back to the sync user id.
        return SyncSettings.getInstance(context).getSynUserId();
    }

    /**
     * Deletes the cached avatar named tempDir + synUserId + the last path segment of the logo URL
     * + ".jpg". For example, user "42" with a logo ending "/b.png" gives "42b.png.jpg".
     */
    public void deleteLocalLogo(String platf, String synUserId) {
        String logo = "";
        if (platf.equals("1001")) {
            logo = context.getSharedPreferences("SinaToken", 0).getString("SinaUserLogo", "");
        } else if (platf.equals("1003")) {
            logo = context.getSharedPreferences(RenrenOauthClient.prefsName, 0).getString("Ren_user_logo", "");
        } else if (platf.equals("1002")) {
            logo = context.getSharedPreferences("QQTonken", 0).getString("QQ_Icon", "");
        } else if (platf.equals("1004")) {
            logo = context.getSharedPreferences("BaiduTonken", 0).getString("Baidu_Portrait", "");
        }
        // With no stored logo or an unknown code, the name becomes tempDir + synUserId + ".jpg".
        File file = new File(new StringBuilder(String.valueOf(AppConstants.tempDir)).append(synUserId).append(
                logo.substring(logo.lastIndexOf("/") + 1)).append(".jpg").toString());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Only "1001", "1002" and "1003" clear a token store. Any other code does nothing.
     */
    public void logout(String platf) {
        if (platf.equals("1001")) {
            WeiboAuth.getInstance(context).clearToken();
        } else if (platf.equals("1002")) {
            OAuthTokenStore.getInstance(context).clearToken();
        } else if (platf.equals("1003")) {
            RenrenOauthClient.getInstance(context).clearToken();
        }
    }

    /**
     * A token is fresh while the seconds since it was saved stay below expires_in minus 100. A
     * missing time or expiry counts as stale, and WX_TOKEN and unknown platforms are always stale.
     */
    boolean isTokenFresh(String platform) {
        boolean flag = false;
        long time = System.currentTimeMillis() / 1000;
        SharedPreferences pre;
        String tokenTime;
        String expiresIn;
        if (platform.equals(SINA_TOKEN)) {
            pre = context.getSharedPreferences("SinaToken", 0);
            tokenTime = pre.getString("SinaTokenTime", "");
            expiresIn = pre.getString("Sina_expires_in", "");
            if (!(TextUtils.isEmpty(tokenTime) || TextUtils.isEmpty(expiresIn))) {
                // For example, saved at 1000 with expires_in 3600, the token is fresh while now is
                // below 4500.
                if (time - Long.parseLong(tokenTime) < Long.parseLong(expiresIn) - 100) {
                    flag = true;
                }
            }
        } else if (platform.equals(BAIDU_TOKEN)) {
            pre = context.getSharedPreferences(BaiduOauthClient.prefsName, 0);
            tokenTime = pre.getString("BaiduTokenTime", "");
            expiresIn = pre.getString("Baidu_expires_in", "");
            if (!(TextUtils.isEmpty(tokenTime) || TextUtils.isEmpty(expiresIn))) {
                if (time - Long.parseLong(tokenTime) < Long.parseLong(expiresIn) - 100) {
                    flag = true;
                }
            }
        } else if (platform.equals(QQ_TOKEN)) {
            pre = context.getSharedPreferences("QQTonken", 0);
            tokenTime = pre.getString("QQTokenTime", "");
            expiresIn = pre.getString("QQ_expires_in", "");
            if (!(TextUtils.isEmpty(tokenTime) || TextUtils.isEmpty(expiresIn))) {
                if (time - Long.parseLong(tokenTime) < Long.parseLong(expiresIn) - 100) {
                    flag = true;
                }
            }
        } else if (platform.equals(RENREN_TOKEN)) {
            pre = context.getSharedPreferences(RenrenOauthClient.prefsName, 0);
            tokenTime = pre.getString("RenTokenTime", "");
            expiresIn = pre.getString("Ren_expires_in", "");
            if (!(TextUtils.isEmpty(tokenTime) || TextUtils.isEmpty(expiresIn))) {
                if (time - Long.parseLong(tokenTime) < Long.parseLong(expiresIn) - 100) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * The callback goes in a static field of the target activity, not in the Intent, and starting
     * the same login again overwrites it. The context must be an Activity for the cast. Request
     * codes are 1 Sina, 2 QQ, 3 Renren and 4 Baidu.
     */
    public void startBaiduLogin(String key, String secret, String redirect_uri, b_2 callback) {
        Intent intent = new Intent(context, BaiduTokenActivity.class);
        intent.putExtra("BaiduAppKey", key);
        intent.putExtra("BaiduAppSecret", secret);
        intent.putExtra("REDIRECT_URI", redirect_uri);
        BaiduTokenActivity.authCallback = callback;
        ((Activity) context).startActivityForResult(intent, 4);
    }

    public void startRenrenLogin(String key, String secret, String redirect_uri, b_2 callback, boolean importBirth) {
        Intent intent = new Intent(context, RenRenTokenActivity.class);
        intent.putExtra("RenRenAppKey", key);
        intent.putExtra("RenRenAppSecret", secret);
        intent.putExtra("REDIRECT_URI", redirect_uri);
        intent.putExtra("importBirth", importBirth);
        RenRenTokenActivity.authCallback = callback;
        ((Activity) context).startActivityForResult(intent, 3);
    }

    public void startSinaLogin(b_2 listener) {
        Intent intent = new Intent(context, SinaTokenActivity.class);
        SinaTokenActivity.authListener = listener;
        ((Activity) context).startActivityForResult(intent, 1);
    }

    public void startQqLogin(b_2 callback) {
        Intent intent = new Intent(context, QQTokenActivity.class);
        QQTokenActivity.authCallback = callback;
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * Closes a login screen with its outcome: the callback hears a() on success and b() otherwise,
     * and the screen's result is RESULT_OK or RESULT_CANCELED.
     */
    static void closeLogin(Activity screen, b_2 callback, boolean success) {
        if (callback != null) {
            if (success) {
                callback.a();
            } else {
                callback.b();
            }
        }
        screen.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        screen.finish();
    }

    /**
     * Baidu and Renren refresh a stale token before reading, while Sina, QQ and WeChat return the
     * stored info as it is. An unknown platform returns the previous userInfoMap, which starts as
     * null.
     */
    public HashMap<String, String> loadUserInfo(String platform) {
        if (platform.equals(SINA_TOKEN)) {
            sinaManager = WeiboAuth.getInstance(context);
            userInfoMap = sinaManager.getSavedInfo();
        } else if (platform.equals(BAIDU_TOKEN)) {
            baiduManager = new BaiduOauthClient(context);
            HashMap<String, String> tempMap = baiduManager.getSavedInfo();
            if (isTokenFresh(BAIDU_TOKEN)) {
                userInfoMap = tempMap;
            } else {
                baiduManager.refreshToken();
                userInfoMap = baiduManager.getSavedInfo();
            }
        } else if (platform.equals(QQ_TOKEN)) {
            userInfoMap = OAuthTokenStore.getInstance(context).getSavedInfo();
        } else if (platform.equals(WX_TOKEN)) {
            userInfoMap = ShareSyncManager.getInstance(context).getSavedInfo();
        } else if (platform.equals(RENREN_TOKEN)) {
            renrenManager = RenrenOauthClient.getInstance(context);
            HashMap<String, String> tempMapr = renrenManager.getSavedInfo();
            if (isTokenFresh(RENREN_TOKEN)) {
                userInfoMap = tempMapr;
            } else {
                renrenManager.refreshToken();
                userInfoMap = renrenManager.getSavedInfo();
            }
        }
        return userInfoMap;
    }

    /**
     * Only SINA_TOKEN and QQ_TOKEN start a save thread. For any other platform the callback is
     * never called.
     */
    public void refreshToken(HashMap<String, String> map, String platf, Callback2 callback2) {
        callback = callback2;
        // A new handler is created on every call, bound to the caller's thread.
        handler = new Handler();
        if (platf.equals(SINA_TOKEN)) {
            new ProfileSaveThread(this, map, callback2).start();
        } else if (platf.equals(QQ_TOKEN)) {
            new SaveThread(this, map, callback2).start();
        }
    }

    public interface Callback2 {
        void onFinished();
    }
}
