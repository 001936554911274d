package cn.ralvitor.ecalendar.sync.account.auth;

import android.content.Context;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.MLog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

public class ThirdPartyLogin extends AccountRequest {

    int snsType;
    String loginToken;
    String loginName;

    public ThirdPartyLogin(int snsType, String loginToken, String loginName, Context context) {
        super(context);
        this.snsType = snsType;
        this.loginToken = loginToken;
        this.loginName = loginName;
        endpoint = ApiUrls.oauthLoginUrl;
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

    @Override
    public Hashtable<String, String> buildParams() {

        Hashtable<String, String> params = new Hashtable<>();
        switch (snsType) {
        case 1:
            params.put("snstype", "SINA_WB");
            break;
        case 2:
            params.put("snstype", "QQ");
            break;
        case 3:
            params.put("snstype", "RENREN");
            break;
        case 4:
            params.put("snstype", "BAIDU");
            break;
        case 5:
            params.put("snstype", "WEIXIN");
            break;
        }

        params.put("loginToken", loginToken);
        MLog.d("" + loginName);
        params.put("loginName", loginName);
        params.put("", "ANDROID");
        params.put("req_user_info", "1");
        params.put("device", AppUtils.getDeviceInfo(context));
        params.put("app_key", "");
        NetworkUtils.addCommonParams(ApplicationManager.appContext, params);

        return params;
    }
}
