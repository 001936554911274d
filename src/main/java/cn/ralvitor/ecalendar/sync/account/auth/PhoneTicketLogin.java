package cn.ralvitor.ecalendar.sync.account.auth;

import android.content.Context;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.AccountPrefs;

import java.util.Hashtable;

public class PhoneTicketLogin extends AccountRequest {

    private String ticket = "";

    public PhoneTicketLogin(String phone, String ticket, Context context) {
        super(context);
        this.account = phone;
        this.ticket = ticket;
        endpoint = ApiUrls.verifyCodeLoginUrl;
    }

    @Override
    public void saveUserInfo() {
        AccountPrefs prefs = new AccountPrefs(context);
        prefs.setUserAcctk(result.accessToken);
        prefs.setUserUid(result.uid);
        prefs.setUserPhone(userInfo.mobilePhone);
        prefs.setUserSex(userInfo.sex);
        prefs.setUserEmail(userInfo.email);
        prefs.setUserNick(userInfo.nickName);
        prefs.setUserLogo(userInfo.avatar);
        prefs.setUserBirth(userInfo.birthday);
        prefs.setUserAddress(userInfo.address);
        prefs.setEmailVerified(userInfo.emailVerified);
        prefs.setMobilePhoneVerified(userInfo.mobileVerified);
        prefs.setOpenId(userInfo.openId);
        prefs.setPwdExists(userInfo.pwdExists);
    }

    @Override
    public Hashtable<String, String> buildParams() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("phone", account);
        params.put("ticket", ticket);
        params.put("app_key", "");
        params.put("", "ANDROID");
        params.put("device", AppUtils.getDeviceInfo(context));
        NetworkUtils.addCommonParams(context, params);
        return params;
    }
}
