package cn.ralvitor.ecalendar.sync;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends user name, email and phone to the reset request. On success it sends 1000 when checkType
 * is 1 or 1001 when checkType is 2. Failures go out as 1002 with obj 0 (status 1005), 1 (empty
 * reply) or 2 (anything else).
 */
class GetBackPswEmailThread extends Thread {
    final GetBackPswWithEmailActivity activity;
    final String userName;
    final String email;
    final String phone;

    GetBackPswEmailThread(GetBackPswWithEmailActivity pActivity, String pUserName, String pEmail, String pPhone) {
        activity = pActivity;
        userName = pUserName;
        email = pEmail;
        phone = pPhone;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(100);
        try {
            Hashtable<String, String> hashTables = new Hashtable<String, String>();
            hashTables.put("user_name", userName);
            hashTables.put("email", email);
            hashTables.put("phone", phone);
            NetworkUtils.prepareParams(ApplicationManager.appContext, hashTables);
            String url = ApiUrls.resetPwdRequestUrl;
            String json = NetworkUtils.getInstance().doPost(url, hashTables);
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                // desc is kept on the activity because the handler's 1002/0 branch picks its
                // message from it. Without desc the previous value stays.
                if(object.has("desc")){
                    activity.pendingName = object.optString("desc");
                }
                int status = object.optInt("status");
                // pendingName must be non-null before run, since it is compared even when the
                // reply has no desc.
                if(activity.pendingName.equals("OK")&&status==1000){
                    if (activity.checkType == 1) {
                        activity.handler.sendEmptyMessage(1000);
                    } else if(activity.checkType==2){
                        JSONObject dataObject = object.optJSONObject("data");
                        if(dataObject != null){
                            String secret = dataObject.optString("sec");
                            if(!TextUtils.isEmpty(secret)){
                                // pendingCode is set before 1001 is sent because the handler reads
                                // it when that message arrives.
                                activity.pendingCode = GetBackPswWithEmailActivity.decodeShifted(secret);
                                if(!TextUtils.isEmpty(activity.pendingCode)){
                                    activity.handler.sendEmptyMessage(1001);
                                }
                            }
                        }
                    }
                } else if(status == 1005){
                    activity.handler.obtainMessage(1002,0).sendToTarget();
                } else {
                    activity.handler.obtainMessage(1002, 2).sendToTarget();
                }
            } else {
                activity.handler.obtainMessage(1002, 1).sendToTarget();
            }
        } catch (JSONException e) {
            activity.handler.obtainMessage(1002, 2).sendToTarget();
        }
    }

}
