package cn.ralvitor.ecalendar.sync;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Posts the old and new password and maps the reply's status to handler codes. Each run starts
 * with 100 and ends with 1000, 1001 or 1002.
 */
class ChangePwdThread extends Thread {
    final ChangePwdActivity activity;
    final String oldPwd;
    final String newPwd;

    ChangePwdThread(ChangePwdActivity pActivity, String pOldPwd,String pNewPwd) {
        activity = pActivity;
        oldPwd = pOldPwd;
        newPwd = pNewPwd;
    }

    @Override
    public void run() {
        try {
            activity.handler.sendEmptyMessage(100);
            Hashtable<String, String> hashTables = new Hashtable<String, String>();
            hashTables.put("app_key", "YOUR_APP_KEY");
            hashTables.put("acctk", activity.loginInfo.getAccessToken());
            hashTables.put("uid", activity.loginInfo.getUid());
            hashTables.put("up", "ANDROID");
            hashTables.put("device", activity.loginInfo.getDevice());
            hashTables.put("oldpassword", oldPwd);
            hashTables.put("newpassword", newPwd);
            NetworkUtils.prepareParams(ApplicationManager.appContext, hashTables);
            String url = ApiUrls.passwordModifyUrl;
            String result = NetworkUtils.getInstance().doPost(url, hashTables);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // Status is compared as a string. optString turns a numeric 1000 into "1000" and
                // yields "" when the key is absent, which falls through to 1001.
                String status = jsonObject.optString("status");
                if (status.equals("1000")) {
                    activity.handler.sendEmptyMessage(1000);
                } else if (status.equals("1002")) {
                    activity.handler.sendEmptyMessage(1002);
                } else {
                    activity.handler.sendEmptyMessage(1001);
                }
            } else {
                activity.handler.sendEmptyMessage(1001);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(1001);
        }
    }

}
