package cn.ralvitor.ecalendar.sync.account.auth;

import android.content.Context;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.AccountPrefs;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlainLogin extends AccountRequest {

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
    }

    public PlainLogin(String loginAcc, String password, Context context) {
        super(context);
        account = loginAcc;
        this.password = password;
        endpoint = ApiUrls.loginUrl;
    }

    @Override
    public Hashtable<String, String> buildParams() {
        JSONObject jo = new JSONObject();
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("app_key", "");
        try {
            jo.put("3", "ANDROID");
            jo.put("4", AppUtils.getDeviceInfo(context));
            jo.put("5", "");
            jo.put("1", account);
            jo.put("2", password);
            jo.put("6", "ETOUCH");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.put("", EcalendarLib.getInstance().doTheEncrypt(context, jo.toString(), 1));
        NetworkUtils.addCommonParams(context, params);
        return params;
    }

}
