package cn.ralvitor.ecalendar.tools.invite;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Background job that fetches the user's own invite code, link and share texts, stores them in
 * ECalendarPrefs and reports the raw response.
 */
class InviteFetchTask implements Runnable{
    final InviteManager manager;
    final LoadCallback callback;
    InviteFetchTask(InviteManager manager,LoadCallback callback){
        this.manager = manager;
        this.callback = callback;
    }
    @Override
    public void run() {
        boolean isSuccess = false;
        String data = "";
        ECalendarPrefs spf = ECalendarPrefs.getInstance(ApplicationManager.appContext);
        // The account settings are cached on the shared manager and loaded on first use by any
        // task.
        if (this.manager.accountInfo == null)
            this.manager.accountInfo = SyncSettings.getInstance(this.manager.context);
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("app_key", "YOUR_APP_KEY");
        hashtable.put("app_ts", String.valueOf(System.currentTimeMillis()));
        JSONObject authJson = new JSONObject();
        hashtable.put("acctk", this.manager.accountInfo.getSynPassword());
        hashtable.put("up", "ANDROID");
        hashtable.put("device", this.manager.accountInfo.getSynDeviceUuid());
        // auth_token is the Base64 of the empty object text "{}".
        hashtable.put("auth_token", Base64Util.encode(authJson.toString().getBytes()));
        hashtable.put("uid", this.manager.accountInfo.getSynUserId());
        NetworkUtils.addCommonParams(this.manager.context, hashtable);
        // The signature must stay after every other put, including addCommonParams, so it covers
        // the whole table.
        hashtable.put("app_sign", AppUtils.buildAppSign(hashtable));
        data = NetworkUtils.getInstance().httpRequest(ApiUrls.inviteCodeUrl, hashtable);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject response = new JSONObject(data);
                // Status 1000 counts as success even when "data" is missing; the stored values are
                // then left untouched.
                if (response != null && response.optInt("status") == 1000) {
                    isSuccess = true;
                    JSONObject dataJson = response.optJSONObject("data");
                    if (dataJson != null) {
                        String link = dataJson.optString("link");
                        String code = dataJson.optString("code");
                        String info = dataJson.optString("info");
                        String shareTitle = dataJson.optString("share_title");
                        String shareContent = dataJson.optString("share_desc");
                        String qrCode = dataJson.optString("two_dimension_code_link");
                        // optString yields "" for a missing field, so an absent field overwrites
                        // the stored value with "".
                        spf.setUserInviteCode(code);
                        spf.setUserInviteLink(link);
                        spf.setUserInviteDes(info);
                        spf.setUserInviteShareTitle(shareTitle);
                        spf.setUserInviteShareContent(shareContent);
                        spf.setQrCodePicLink(qrCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callbacks run on this worker thread, not the UI thread. If storing throws after the
        // status check, isSuccess stays true and onResult still runs.
        if(isSuccess){
            if(callback!=null)callback.onResult(data);
        }else{
            if(callback!=null)callback.onEmpty();
        }
    }
}
