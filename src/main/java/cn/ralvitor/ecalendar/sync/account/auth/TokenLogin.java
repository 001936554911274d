package cn.ralvitor.ecalendar.sync.account.auth;

import android.content.Context;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

public class TokenLogin extends AccountRequest {

    private String loginToken;

    public TokenLogin(Context context, String login_token) {
        super(context);
        loginToken = login_token;
        endpoint = ApiUrls.thirdLoginUrl;
    }

    @Override
    public Hashtable<String, String> buildParams() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("app_key", "");
        params.put("", "ANDROID");
        params.put("device", AppUtils.getDeviceInfo(context));
        params.put("login_token", loginToken);
        AppSettings mAppsetting = AppSettings.getInstance(context);
        String txt = mAppsetting.getDeviceId2() + mAppsetting.getMacAddress2() + mAppsetting.getSubscriberId2();
        params.put("devid", AppUtils.hash(txt.getBytes()));

        try {
            params.put("channel", DeviceInfo.getChannel(context));
        } catch (Exception e) {
        }
        NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
        return params;
    }

    @Override
    public void saveUserInfo() {

        syncPrefs.setUserAcctk(userInfo.token);
        syncPrefs.setUserUid(userInfo.uid);
        syncPrefs.setUserPhone(userInfo.mobilePhone);
        syncPrefs.setUserSex(userInfo.sex);
        syncPrefs.setUserEmail(userInfo.email);
        syncPrefs.setUserNick(userInfo.nickName);
        syncPrefs.setUserLogo(userInfo.avatar);
        syncPrefs.setUserBirth(userInfo.birthday);
        syncPrefs.setUserAddress(userInfo.address);
        syncPrefs.setEmailVerified(userInfo.emailVerified);
        syncPrefs.setMobilePhoneVerified(userInfo.mobileVerified);
        syncPrefs.setOpenId(userInfo.openId);
    }
}
