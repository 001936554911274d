package cn.ralvitor.ecalendar.tools.invite;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the given contacts' numbers to the server and reports the set of numbers it marks as
 * registered.
 */
class ContactRegisterTask implements Runnable{
    final InviteManager manager;
    final LoadCallback callback;
    final ArrayList<ContactInfo> contacts;
    ContactRegisterTask(InviteManager manager,ArrayList<ContactInfo> contacts,LoadCallback callback){
        this.manager = manager;
        this.contacts = contacts;
        this.callback = callback;

    }
    @Override
    public void run() {
        boolean isSuccess = false;
        HashSet<String> hashSet = null;
        // A null or empty list is sent as data "".
        String contactsData = this.manager.buildContactsJson(contacts);
        if (manager.accountInfo == null)
            manager.accountInfo = SyncSettings.getInstance(manager.context);
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("app_key", "YOUR_APP_KEY");
        hashtable.put("app_ts", String.valueOf(System.currentTimeMillis()));
        JSONObject authJson = new JSONObject();
        hashtable.put("acctk", manager.accountInfo.getSynPassword());
        hashtable.put("up", "ANDROID");
        hashtable.put("device", manager.accountInfo.getSynDeviceUuid());
        hashtable.put("auth_token", Base64Util.encode(authJson.toString().getBytes()));
        hashtable.put("uid", manager.accountInfo.getSynUserId());
        // The contact data has to be in the table before app_sign is built so it is signed with
        // the rest.
        hashtable.put("data", contactsData);
        NetworkUtils.addCommonParams(this.manager.context, hashtable);
        hashtable.put("app_sign", AppUtils.buildAppSign(hashtable));
        String data = NetworkUtils.getInstance().httpRequest(ApiUrls.checkRegisterUrl,hashtable);
        if(!TextUtils.isEmpty(data)){
            try{
                JSONObject response = new JSONObject(data);
                if (response != null && response.optInt("status") == 1000) {
                    JSONArray dataArray = response.optJSONArray("data");
                    // hashSet stays null when the array is missing or empty, so onResult can get
                    // null on success; callers must treat null as none registered.
                    if(dataArray!=null&& dataArray.length()>0){
                        int jsonSize = dataArray.length();
                        hashSet = new HashSet<>();
                        for(int i=0;i<jsonSize;i++){
                            JSONObject contactJson = dataArray.optJSONObject(i);
                            // Only entries with is_register 1 are kept, as the tel string the
                            // server returns; repeated numbers collapse into one.
                            if(contactJson!=null&&contactJson.optInt("is_register")==1){
                                hashSet.add(contactJson.optString("tel"));
                            }
                        }
                    }
                    // Any status 1000 reply is success, whatever the data holds.
                    isSuccess = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(isSuccess){
            if(callback!=null)callback.onResult(hashSet);
        }else{
            if(callback!=null)callback.onEmpty();
        }
    }
}
