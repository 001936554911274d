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

    AccountSyncThread(Hashtable hashtable, String str, Context context,
            AccountUtils.AccountCallback accountCallback) {
        this.params = hashtable;
        this.key = str;
        this.context = context;
        this.listener = accountCallback;
    }

    public void run() {
        super.run();
        String result = NetworkUtils.getInstance().requestWithTable(ApiUrls.userInfoUrl, this.params);
        try {
            // An empty response returns silently, so neither listener callback runs.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            String optString = new JSONObject(result).optString("status");
            // Only the exact status "1000" counts as success. Any other status also returns
            // without calling the listener.
            if (!TextUtils.isEmpty(optString) && "1000".equals(optString)) {
                UserAccount userAccount = new UserAccount();
                userAccount.fromJson(result, this.key);
                AccountPrefs instance = AccountPrefs.getInstance(this.context);
                instance.setUserAcctk(userAccount.token);
                instance.setUserUid(userAccount.uid);
                instance.setUserPhone(userAccount.mobilePhone);
                instance.setUserSex(userAccount.sex);
                instance.setUserEmail(userAccount.email);
                instance.setUserNick(userAccount.nickName);
                instance.setUserLogo(userAccount.avatar);
                instance.setUserBirth(userAccount.birthday);
                instance.setUserAddress(userAccount.address);
                instance.setEmailVerified(userAccount.emailVerified);
                instance.setMobilePhoneVerified(userAccount.mobileVerified);
                instance.setUserIsNormal(userAccount.isNormal);
                instance.setAccountsType(userAccount.accountsType);
                // A missing openAccounts object and one without a "WEIXIN" entry both reset the
                // bind flag and name, so no earlier binding survives.
                if (userAccount.openAccounts != null) {
                    if (userAccount.openAccounts.has("WEIXIN")) {
                        instance.setWxBind(true);
                        instance.setWxName(userAccount.openAccounts.getString("WEIXIN"));
                    } else {
                        instance.setWxBind(false);
                        instance.setWxName("");
                    }
                } else {
                    instance.setWxBind(false);
                    instance.setWxName("");
                }
                // The open id is written to both AccountPrefs and SyncSettings.
                instance.setOpenId(userAccount.openId);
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
