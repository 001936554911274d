package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.life.bean.LifeRecord;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of praise records for activity.topicId and reports through the activity's
 * handler: 1 after a first page, 2 after a later page, and 3 with the requested timestamp in obj
 * on any failure.
 */
class PraiseListFetchTask implements Runnable {
    final LifePraiseListActivity activity;
    final String timestamp;

    PraiseListFetchTask(LifePraiseListActivity activity, String timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // Skips the run while another load is in flight. Every path below clears the flag again,
        // including the catch.
        if (activity.isLoading) return;
        activity.isLoading = true;
        try {
            JSONObject acctObj = new JSONObject();
            acctObj.put("acctk", activity.syncHelper.getAccessToken());
            acctObj.put("up", "ANDROID");
            acctObj.put("device", activity.syncHelper.getDevice());

            String auth_token = Base64Util.encode(acctObj.toString().getBytes());
            String devid = AppUtils.hashBytes((activity.settingManager.getDeviceId2()
                    + activity.settingManager.getSubscriberId2() + activity.settingManager.getMacAddress2())
                    .getBytes());
            String vercode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode + "";

            // Every request parameter must be in the table before signParams runs, because
            // app_sign is computed over its contents and added last.
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("app_key", "YOUR_APP_KEY");
            hashtable.put("app_ts", System.currentTimeMillis() + "");
            hashtable.put("auth_token", auth_token);
            hashtable.put("uid", activity.syncHelper.getUid());
            hashtable.put("devid", devid);
            hashtable.put("vercode", vercode);
            hashtable.put("postId", activity.topicId);
            hashtable.put("locale", "zh_CN");
            hashtable.put("timestamp", timestamp);

            // Runs before signing, so whatever it adds to the table is covered by app_sign too.
            NetworkUtils.addCommonParams(ApplicationManager.appContext, hashtable);

            String sign = AppUtils.signParams(hashtable);
            hashtable.put("app_sign", sign);
            String result = NetworkUtils.getInstance().request(ApiUrls.postPraiseListUrl, hashtable);

            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                int status = object.optInt("status");
                if (status == 1000) {
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null) {
                        // An absent hasMore reads as false, meaning no further pages.
                        activity.hasMore = dataObject.optBoolean("hasMore", false);
                        JSONArray array = dataObject.optJSONArray("array");
                        if (array != null && array.length() >= 0) {
                            // An empty timestamp requests the first page, so the list starts over
                            if (TextUtils.isEmpty(timestamp)) {
                                activity.praiseList.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemObject = array.getJSONObject(i);
                                LifeRecord praiseRecord = new LifeRecord();
                                // Record fields are filled as mapped here: text holds userKey, url
                                // holds nickName, label holds avatar and selected holds isSelf.
                                // Code reading praiseList must use the same mapping.
                                praiseRecord.timestamp = itemObject.optLong("timestamp");
                                praiseRecord.text = itemObject.optString("userKey");
                                praiseRecord.url = itemObject.optString("nickName");
                                praiseRecord.label = itemObject.optString("avatar");
                                praiseRecord.selected = itemObject.optBoolean("isSelf", false);
                                activity.praiseList.add(praiseRecord);
                            }
                        }
                        // Reached even when the response has no array, so a first page then ends
                        // with message 1 and an empty list.
                        if (TextUtils.isEmpty(timestamp)) {
                            activity.handler.obtainMessage(activity.MSG_REFRESH).sendToTarget();
                        } else {
                            activity.handler.obtainMessage(activity.MSG_LOAD_MORE).sendToTarget();
                        }
                    } else {
                        // The failed page's timestamp travels in obj, so the handler can tell a
                        // failed first page from a failed later page.
                        activity.handler.obtainMessage(activity.MSG_ERROR, timestamp).sendToTarget();
                    }
                } else {
                    activity.handler.obtainMessage(activity.MSG_ERROR, timestamp).sendToTarget();
                }
            } else {
                activity.handler.obtainMessage(activity.MSG_ERROR, timestamp).sendToTarget();
            }

            activity.isLoading = false;
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(activity.MSG_ERROR, timestamp).sendToTarget();
            activity.isLoading = false;
        }
    }
}
