package cn.ralvitor.ecalendar.sync.account.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.IntValue;
import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.bean.UserAccount;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.push.PushScheduler;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar2.R;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

public abstract class AccountRequest {

    SyncSettings userSession;
    AccountPrefs syncPrefs;
    String account;
    String password;
    Context context;
    String response;
    String endpoint = "";
    String code = "";
    UserAccount userInfo = new UserAccount();
    LoginResult result = new LoginResult();


    protected AccountRequest(Context context) {
        this.context = context;
        userSession = SyncSettings.getInstance(context);
        syncPrefs = AccountPrefs.getInstance(context);
    }

    public LoginResult execute() {

        response = sendRequest(endpoint, buildParams());
        AppUtils.logDebug("jdoe--->result length:" + (response == null ? 0 : response.length()));

        if (!TextUtils.isEmpty(response)) {
            result.parseJson(response);
            userInfo.fromJson(response, result.accessToken);
        }

        if (result.status.equals("1000")) {

            if (!isCurrentAccount(response)) {
                //清楚同步账号
                AccountUtils.logout(context);
                //发送广播清楚日程
                context.sendBroadcast(new Intent(
                        "cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA"));
            }

            saveUserInfo();
            saveLoginState();
            notifyUserChanged();
            AccountUtils.verifyAccount(syncPrefs.getUserUid(), syncPrefs.getUserAcctk(), null, context);
        } else {
            onLoginError(result.status);
        }

        return result;
    }


    /**
     * @return true：要登陆的是当前账号 false：要登陆的不是当前账号
     */
    private boolean isCurrentAccount(String response) {
        String currUid = SyncSettings.getInstance(context).getSynAccount();
        String loginUid = new LoginResult().parseJson(response).uid;
        return loginUid.equals(currUid);
    }

    public abstract void saveUserInfo();

    public abstract Hashtable<String, String> buildParams();

    private String sendRequest(String url, Hashtable<String, String> params) {
        return NetworkUtils.getInstance().request(url, params);
    }

    /**
     * 用户信息变化广播
     */
    public void notifyUserChanged() {
        PushScheduler.getInstance(context.getApplicationContext()).refreshIfDue();
        context.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.USER.CHANGED"));
        context.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_USERINFO_CHANGED"));
    }

    /**
     * 错误响应
     *
     * @param errorCode 错误码
     */
    public void onLoginError(String errorCode) {
        AppUtils.showToast(context.getString(R.string.login_error));
    }

    /**
     * 保存登录状态
     */
    public void saveLoginState() {
        userSession.setSynAccount(result.uid);
        userSession.setSynMark(result.openId);
        userSession.setSynPassword(result.accessToken);
        userSession.setSynEnabled(true);

        if (this instanceof PlainLogin)
            userSession.setSynAppKey(password);

        if (this instanceof ThirdPartyLogin) {
            userSession.setSynSession(((ThirdPartyLogin) this).snsType + "");
            account = ((ThirdPartyLogin) this).snsType + "";
        } else {
            userSession.setSynSession("0");
        }
        if (this instanceof TokenLogin) {
            account = "";
        }
        userSession.setSynUserId(account);
        userSession.setLastLoginAccount(this instanceof ThirdPartyLogin ? "100" + account : account);

        if (!TextUtils.isEmpty(userSession.getSynAccount())) {
            userSession.setSynSecret(userSession.getSynAccount());
        }

        EventBus.getDefault().post(new IntValue(1001));
    }
}
