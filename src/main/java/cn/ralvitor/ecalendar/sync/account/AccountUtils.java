package cn.ralvitor.ecalendar.sync.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.bean.UserAccount;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.plugin.InkeActivity;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.account.auth.PlainLogin;
import cn.ralvitor.ecalendar.sync.account.auth.ThirdPartyLogin;
import cn.ralvitor.ecalendar.sync.account.auth.TokenLogin;
import cn.ralvitor.ecalendar2.R;

import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.meelive.ingkee.sdk.plugin.entity.UserInfo;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The account's backend calls: password, third-party and token login, the user info check and
 * upload, logout, the silent re-login with the saved credentials, and the login-expired notice.
 * The request methods block, so they run on worker threads.
 */
public class AccountUtils {

    /**
     * Result of verifyAccount and uploadAccountInfo. It is called on the worker thread.
     */
    public interface AccountCallback {
        void onSuccess();

        void onFailure(String status);
    }

    /**
     * Login with account name and password. Returns null when the server could not be reached.
     */
    public static LoginResult requestWithCredentials(String account, String password, Context context) {
        return checked(new PlainLogin(account, password, context).execute());
    }

    /**
     * Third-party login: type 1 Sina, 2 QQ, 3 Renren, 4 Baidu, 5 WeChat, with the platform's
     * access token and user id. Returns null when the server could not be reached.
     */
    public static LoginResult requestWithIdAndCredentials(int type, String token, String userId,
            Context context) {
        return checked(new ThirdPartyLogin(type, token, userId, context).execute());
    }

    /**
     * Login with a login token handed over by another app. Returns null when the server could not
     * be reached.
     */
    public static LoginResult requestWithToken(Context context, String loginToken) {
        return checked(new TokenLogin(context, loginToken).execute());
    }

    /** An empty status means no response came back. */
    private static LoginResult checked(LoginResult result) {
        if (result == null || TextUtils.isEmpty(result.status)) {
            return null;
        }
        return result;
    }

    /**
     * Fetches the profile of uid on a new thread and stores it in AccountPrefs; the callback may be
     * null.
     */
    public static void verifyAccount(String uid, String acctk, AccountCallback callback, Context context) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(acctk)) {
            return;
        }
        Hashtable<String, String> params = accountParams(context, uid, acctk);
        new AccountSyncThread(params, acctk, context.getApplicationContext(), callback).start();
    }

    /**
     * Sends the fields of account that differ from the stored profile. Blocks; the callback gets
     * the server status on failure ("" when there was no response).
     */
    public static void uploadAccountInfo(UserAccount account, AccountCallback callback, Context context) {
        AccountPrefs prefs = AccountPrefs.getInstance(context);
        UserAccount changes = new UserAccount();
        changes.hasNickName = !TextUtils.equals(account.nickName, prefs.getUserNick());
        changes.hasMobile = !TextUtils.equals(account.mobilePhone, prefs.getUserPhone());
        changes.hasEmail = !TextUtils.equals(account.email, prefs.getUserEmail());
        changes.hasSex = account.sex != prefs.getUserSex();
        changes.hasAvatar = !TextUtils.equals(account.avatar, prefs.getUserLogo());
        changes.hasBirthday = !TextUtils.equals(account.birthday, prefs.getUserBirth())
                || account.isNormal != prefs.getUserIsNormal();
        changes.isNormal = account.isNormal;
        changes.hasAddress = !TextUtils.equals(account.address, prefs.getUserAddress());

        String uid = TextUtils.isEmpty(account.uid) ? prefs.getUserUid() : account.uid;
        String acctk = TextUtils.isEmpty(account.token) ? prefs.getUserAcctk() : account.token;
        Hashtable<String, String> params = accountParams(context, uid, acctk);
        params.put("data", changes.toUpdateJson(account));
        String result = NetworkUtils.getInstance().post(ApiUrls.userInfoUrl, params);
        String status = "";
        try {
            if (!TextUtils.isEmpty(result)) {
                status = new JSONObject(result).optString("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("1000".equals(status)) {
            if (changes.hasNickName) {
                prefs.setUserNick(account.nickName);
            }
            if (changes.hasMobile && !TextUtils.isEmpty(account.mobilePhone)) {
                prefs.setUserPhone(account.mobilePhone);
            }
            if (changes.hasEmail && !TextUtils.isEmpty(account.email)) {
                prefs.setUserEmail(account.email);
            }
            if (changes.hasSex) {
                prefs.setUserSex(account.sex);
            }
            if (changes.hasAvatar) {
                prefs.setUserLogo(account.avatar);
            }
            if (changes.hasBirthday) {
                prefs.setUserBirth(account.birthday);
                prefs.setUserIsNormal(account.isNormal);
            }
            if (changes.hasAddress) {
                prefs.setUserAddress(account.address);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFailure(status);
        }
    }

    /**
     * Ends the session on the server and forgets the account, its cached avatar and the stored
     * profile. Third-party tokens stay; the settings screen clears them on its own. Blocks.
     */
    public static void logout(Context context) {
        SyncSettings settings = SyncSettings.getInstance(context);
        String uid = settings.getSynAccount();
        if (!TextUtils.isEmpty(uid)) {
            try {
                NetworkUtils.getInstance().request(ApiUrls.logoutUrl,
                        accountParams(context, uid, settings.getSynPassword()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sessions 1 to 4 are Sina, QQ, Renren and Baidu, which ThirdPartyTokenManager names
        // "1001" to "1004".
        String session = settings.getSynSession();
        if ("1".equals(session) || "2".equals(session) || "3".equals(session) || "4".equals(session)) {
            new ThirdPartyTokenManager(context).deleteLocalLogo("100" + session, settings.getSynUserId());
        }
        settings.setSynAccount("");
        settings.setSynPassword("");
        settings.setSynSecret("");
        settings.setSynUserId("");
        settings.setSynAppKey("");
        settings.setSynSession("");
        settings.setSynMark("");
        settings.setSynEnabled(false);
        AccountPrefs.getInstance(context).clearAll();
    }

    /**
     * Logs in again with the saved password or third-party token and returns the server status:
     * 1000 on success, 1005 for a wrong password, -1 when nothing is saved or nothing came back.
     * Blocks.
     */
    public static int getAccountType(Context context) {
        SyncSettings settings = SyncSettings.getInstance(context);
        String session = settings.getSynSession();
        LoginResult result = null;
        if ("0".equals(session)) {
            if (TextUtils.isEmpty(settings.getSynUserId()) || TextUtils.isEmpty(settings.getSynAppKey())) {
                return -1;
            }
            result = requestWithCredentials(settings.getSynUserId(), settings.getSynAppKey(), context);
        } else {
            String platform;
            String tokenKey;
            String idKey;
            if ("1".equals(session)) {
                platform = ThirdPartyTokenManager.SINA_TOKEN;
                tokenKey = "Sina_access_token";
                idKey = "Sina_uid";
            } else if ("2".equals(session)) {
                platform = ThirdPartyTokenManager.QQ_TOKEN;
                tokenKey = "QQ_access_token";
                idKey = "QQ_openid";
            } else if ("3".equals(session)) {
                platform = ThirdPartyTokenManager.RENREN_TOKEN;
                tokenKey = "Ren_access_token";
                idKey = "Ren_user_id";
            } else if ("4".equals(session)) {
                platform = ThirdPartyTokenManager.BAIDU_TOKEN;
                tokenKey = "Baidu_access_token";
                idKey = "Baidu_uid";
            } else if ("5".equals(session)) {
                platform = ThirdPartyTokenManager.WX_TOKEN;
                tokenKey = "access_token";
                idKey = "openid";
            } else {
                return -1;
            }
            HashMap<String, String> map = new ThirdPartyTokenManager(context).loadUserInfo(platform);
            if (map == null || TextUtils.isEmpty(map.get(tokenKey))) {
                return -1;
            }
            result = requestWithIdAndCredentials(Integer.parseInt(session), map.get(tokenKey), map.get(idKey),
                    context);
        }
        if (result == null) {
            return -1;
        }
        try {
            return Integer.parseInt(result.status);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Tells the open web pages and the live plugin that a user has logged in; mchId and appId name
     * the payment page that asked for the login and may be empty.
     */
    public static void onLoginSucceeded(Activity activity, String mchId, String appId) {
        if (!AccountChecker.isLoggedIn(activity)) {
            return;
        }
        if (!TextUtils.isEmpty(mchId) && !TextUtils.isEmpty(appId)) {
            activity.sendBroadcast(new Intent(mchId + "_" + appId + "_zhwnl_login_succ"));
        }
        activity.sendBroadcast(new Intent("zhwnl_login_succ"));
        if (InkeActivity.running) {
            AccountPrefs prefs = AccountPrefs.getInstance(activity);
            InKeSdkPluginAPI.login(new UserInfo(prefs.getOpenId(), prefs.getUserNick(), prefs.getUserSex(),
                    prefs.getUserLogo()));
        }
    }

    public static void onLoginSuccess(Activity activity, String mchId, String appId) {
        onLoginSucceeded(activity, mchId, appId);
    }

    /**
     * The login has expired: asks the user to log in again. Outside an Activity the dialog is shown
     * as a system alert.
     */
    public static void showReloginNotice(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setTitle(R.string.notice);
        dialog.setMessage("\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
        dialog.setPositiveButton(R.string.login, new ExpiredLoginClickListener(context));
        dialog.setNegativeButton(R.string.btn_cancel, new ExpiredCancelClickListener(context));
        dialog.show();
    }

    private static Hashtable<String, String> accountParams(Context context, String uid, String acctk) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("app_key", "");
        params.put("uid", uid == null ? "" : uid);
        params.put("acctk", acctk == null ? "" : acctk);
        params.put("up", "ANDROID");
        params.put("device", SyncSettings.getInstance(context).getSynDeviceUuid());
        NetworkUtils.addCommonParams(context, params);
        return params;
    }
}
