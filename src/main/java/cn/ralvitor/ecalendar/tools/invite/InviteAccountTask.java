package cn.ralvitor.ecalendar.tools.invite;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.UserProfile;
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
 * Looks up the inviter's profile for an invite code, caches the raw data object in prefs and
 * reports it as a UserProfile.
 */
class InviteAccountTask implements Runnable{
    final InviteManager manager;
    final LoadCallback callback;
    final String inviteCode;
    InviteAccountTask(InviteManager manager,String inviteCode,LoadCallback callback){
        this.manager = manager;
        this.inviteCode = inviteCode;
        this.callback = callback;

    }
    @Override
    public void run() {
        boolean isSuccess = false;
        UserProfile userProfile = null;
        if (this.manager.accountInfo == null)
            this.manager.accountInfo = SyncSettings.getInstance(this.manager.context);
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("app_key", "YOUR_APP_KEY");
        hashtable.put("app_ts", String.valueOf(System.currentTimeMillis()));
        JSONObject authJson = new JSONObject();
        hashtable.put("acctk", this.manager.accountInfo.getSynPassword());
        hashtable.put("up", "ANDROID");
        hashtable.put("device", this.manager.accountInfo.getSynDeviceUuid());
        hashtable.put("auth_token", Base64Util.encode(authJson.toString().getBytes()));
        hashtable.put("uid", this.manager.accountInfo.getSynUserId());
        // inviteCode must be non-null: Hashtable rejects null values, so a null code throws on
        // this thread and no callback runs.
        hashtable.put("inviteCode",inviteCode);
        NetworkUtils.addCommonParams(this.manager.context, hashtable);
        hashtable.put("app_sign", AppUtils.buildAppSign(hashtable));
        String data = NetworkUtils.getInstance().httpRequest(ApiUrls.inviteInfoUrl,hashtable);
        if(!TextUtils.isEmpty(data)){
            try{
                JSONObject response = new JSONObject(data);
                if (response != null && response.optInt("status") == 1000) {
                    JSONObject dataJson = response.optJSONObject("data");
                    if(dataJson!=null){
                        // The raw object is cached before parsing. If parseJson throws, the cache
                        // is kept, isSuccess stays false and onEmpty fires.
                        ECalendarPrefs.getInstance(ApplicationManager.appContext).setRequestInviteInfoData(dataJson.toString());
                        userProfile = new UserProfile();
                        userProfile.parseJson(dataJson);
                    }
                    // Status 1000 without a data object still counts as success and passes a null
                    // profile to onResult.
                    isSuccess = true;

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(isSuccess){
            if(callback!=null)callback.onResult(userProfile);
        }else {
            if(callback!=null)callback.onEmpty();
        }

    }
}
