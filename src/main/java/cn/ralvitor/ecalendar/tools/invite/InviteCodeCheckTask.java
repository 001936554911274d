package cn.ralvitor.ecalendar.tools.invite;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Asks the server whether an invite code is valid; success needs status 1000 and data.check equal
 * to 1.
 */
class InviteCodeCheckTask implements Runnable{
    final InviteManager manager;
    final LoadCallback callback;
    final String inviteCode;
    InviteCodeCheckTask(InviteManager manager,String inviteCode,LoadCallback callback){
        this.manager = manager;
        this.callback = callback;
        this.inviteCode = inviteCode;
    }
    @Override
    public void run() {
        boolean isSuccess = false;
        String data = "";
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
        // inviteCode must be non-null, since Hashtable rejects null values.
        hashtable.put("inviteCode",inviteCode);
        NetworkUtils.addCommonParams(this.manager.context, hashtable);
        hashtable.put("app_sign", AppUtils.buildAppSign(hashtable));
        data = NetworkUtils.getInstance().httpRequest(ApiUrls.inviteCodeCheckUrl,hashtable);
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject response = new JSONObject(data);
                if (response != null && response.optInt("status") == 1000) {
                    JSONObject dataObj = response.optJSONObject("data");
                   if(dataObj!=null){
                       // Toasts are posted to the main handler because this runs on a worker
                       // thread.
                       if(dataObj.optInt("check")==1){
                           isSuccess = true;
                       }else{
                           // A reply that says the code is not valid shows an error toast and then
                           // falls through to onEmpty.
                           ApplicationManager.mainHandler.post(new InviteCodeErrorToast(this));
                       }
                   }
                }else{
                    // A status other than 1000 shows a "check failed" toast. An empty or
                    // unparsable reply, or status 1000 without data, shows no toast and only
                    // onEmpty runs.
                    ApplicationManager.mainHandler.post(new InviteCodeCheckFailedToast(this));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(isSuccess){
            // On success the raw response text is passed, not the parsed object.
            if(callback!=null)callback.onResult(data);
        }else{
            if(callback!=null)callback.onEmpty();
        }
    }
}
