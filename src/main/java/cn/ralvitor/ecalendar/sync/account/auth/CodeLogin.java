package cn.ralvitor.ecalendar.sync.account.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

import org.json.JSONObject;

public class CodeLogin extends AccountRequest {

    private String sessionToken = "";

    public CodeLogin(String mobile, String password, String encry_code, String sessionToken, Context context) {
        super(context);
        this.endpoint = ApiUrls.verifyCodeRegisterUrl;
        this.code = encry_code;
        this.password = password;
        this.account = mobile;
        this.sessionToken = sessionToken;
    }

    @Override
    public void saveUserInfo() {

        String emailAddr = account.contains("@") ? account.split("@")[0] : account;
        syncPrefs.setUserNick(emailAddr);
        syncPrefs.setUserUid(userInfo.uid);
        syncPrefs.setUserAcctk(userInfo.token);
        syncPrefs.setUserPhone(userInfo.mobilePhone);
        syncPrefs.setUserSex(userInfo.sex);
        syncPrefs.setUserEmail(userInfo.email);
        syncPrefs.setUserLogo(userInfo.avatar);
        syncPrefs.setUserBirth(userInfo.birthday);
        syncPrefs.setUserAddress(userInfo.address);
        syncPrefs.setEmailVerified(userInfo.emailVerified);
        syncPrefs.setMobilePhoneVerified(userInfo.mobileVerified);
        syncPrefs.setOpenId(userInfo.openId);
    }

    @Override
    public Hashtable<String, String> buildParams() {

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("app_key", "");

        params.put("code", TextUtils.isEmpty(code) ? "" : code);
        JSONObject jo = new JSONObject();
        SyncSettings setting = SyncSettings.getInstance(context);
        String model = Build.MODEL;
        String deviceUuid = AppSettings.getInstance(context.getApplicationContext()).getDeviceId2();
        setting.setSynDeviceUuid(model.replace(" ", "") + deviceUuid);

        try {
            jo.put("1", account);
            jo.put("2", password);
            if (AppUtils.isPhoneNumber(account))
                jo.put("3", account);
            else
                jo.put("3", "");
            jo.put("4", "ANDROID");
            jo.put("5", setting.getSynDeviceUuid());
            jo.put("6", "");
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String publisher = "";
            if (appInfo != null && appInfo.metaData != null) {
                Object pubObj = appInfo.metaData.get("PUBLISHER");
                if (pubObj != null) {
                    publisher = pubObj.toString();
                }
            }
            jo.put("7", publisher);
            jo.put("8", sessionToken);

            params.put("", EcalendarLib.getInstance().doTheEncrypt(context, jo.toString(), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
        return params;
    }
}
