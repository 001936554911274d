package cn.ralvitor.ecalendar.sync.account;

import android.content.Context;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import cn.ralvitor.ecalendar.bean.UserAccount;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.UserInfoSyncedEvent;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the account profile from the user-info endpoint on its own thread and copies every field
 * into AccountPrefs.
 */
final class AccountSyncThread extends Thread {
    final AccountUtils.AccountCallback listener;
    final String key;
    final Hashtable params;
    final Context context;

    AccountSyncThread(Hashtable params, String key, Context context,
            AccountUtils.AccountCallback listener) {
        this.params = params;
        this.key = key;
        this.context = context;
        this.listener = listener;
    }

    public void run() {
        super.run();
        String result = NetworkUtils.getInstance().requestWithTable(ApiUrls.userInfoUrl, this.params);
        try {
            // An empty response returns silently, so neither listener callback runs.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            String status = new JSONObject(result).optString("status");
            // Only the exact status "1000" counts as success. Any other status also returns
            // without calling the listener.
            if (!TextUtils.isEmpty(status) && "1000".equals(status)) {
                UserAccount userAccount = new UserAccount();
                userAccount.fromJson(result, this.key);
                AccountPrefs prefs = AccountPrefs.getInstance(this.context);
                prefs.setUserAcctk(userAccount.token);
                prefs.setUserUid(userAccount.uid);
                prefs.setUserPhone(userAccount.mobilePhone);
                prefs.setUserSex(userAccount.sex);
                prefs.setUserEmail(userAccount.email);
                prefs.setUserNick(userAccount.nickName);
                prefs.setUserLogo(userAccount.avatar);
                prefs.setUserBirth(userAccount.birthday);
                prefs.setUserAddress(userAccount.address);
                prefs.setEmailVerified(userAccount.emailVerified);
                prefs.setMobilePhoneVerified(userAccount.mobileVerified);
                prefs.setUserIsNormal(userAccount.isNormal);
                prefs.setAccountsType(userAccount.accountsType);
                // A missing openAccounts object and one without a "WEIXIN" entry both reset the
                // bind flag and name, so no earlier binding survives.
                if (userAccount.openAccounts != null) {
                    if (userAccount.openAccounts.has("WEIXIN")) {
                        prefs.setWxBind(true);
                        prefs.setWxName(userAccount.openAccounts.getString("WEIXIN"));
                    } else {
                        prefs.setWxBind(false);
                        prefs.setWxName("");
                    }
                } else {
                    prefs.setWxBind(false);
                    prefs.setWxName("");
                }
                // The open id is written to both AccountPrefs and SyncSettings.
                prefs.setOpenId(userAccount.openId);
                SyncSettings.getInstance(this.context).setSynMark(userAccount.openId);
                // The listener runs on this worker thread, not the main thread.
                if (this.listener != null) {
                    this.listener.onSuccess();
                }
                EventBus.getDefault().post(new UserInfoSyncedEvent());
            }
        } catch (JSONException e) {
            if (this.listener != null) {
                this.listener.onFailure(e.getMessage().toString());
            }
            e.printStackTrace();
        }
    }
}
