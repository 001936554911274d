package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ConfigBean;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of threads: the account's own when userKey is empty, another user's otherwise.
 * Results go to the handler as message 1 (first page with items), 2 (any later page), 3 (failure,
 * obj is the page) or 4 (first page empty with status 1000).
 */
class ThreadLoadThread extends Thread {
    private final LifeMyThreadActivity activity;
    private final int page;

    ThreadLoadThread(LifeMyThreadActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            ArrayList<Object> items = new ArrayList<>();
            String json;
            JSONObject object = new JSONObject();
            object.put("acctk", activity.syncManager.getAccessToken());
            object.put("up", "ANDROID");
            object.put("device", activity.syncManager.getDevice());
            json = object.toString();
            // This auth_token is the Base64 of a JSON object holding acctk, up and device.
            String auth_token = Base64Util.encode(json.getBytes());
            String devid = AppUtils.digest((activity.settingManager.getDeviceId2()
                    + activity.settingManager.getSubscriberId2()
                    + activity.settingManager.getMacAddress2()).getBytes());

            Hashtable<String, String> ht = new Hashtable<>();
            ht.put("app_key", "YOUR_APP_KEY");
            ht.put("app_ts", System.currentTimeMillis() + "");
            ht.put("devid", devid);
            ht.put("local_svc_version", activity.versionCode);
            ht.put("auth_token", auth_token);
            ht.put("uid", activity.syncManager.getUid());
            ht.put("locale", "zh_CN");
            ht.put("page", page + "");
            // userKey is sent only when present, and the same test picks the endpoint below.
            if (!TextUtils.isEmpty(activity.userKey)) {
                ht.put("userKey", activity.userKey);
            }
            NetworkUtils.addCommonParams(ApplicationManager.appContext, ht);
            // The signature is computed after every other parameter is in the table.
            ht.put("app_sign", AppUtils.signParams(ht));
            String result;
            if (TextUtils.isEmpty(activity.userKey)) {
                result = NetworkUtils.getInstance().request(ApiUrls.postMyListUrl, ht);
            } else {
                result = NetworkUtils.getInstance().request(ApiUrls.postUserListUrl, ht);
            }

            object = new JSONObject(result);
            // Paging state is taken from the response before the status is checked. Missing fields
            // default to 1 of 1, which stops the scroll listener from asking for more.
            activity.pageIndex = object.optInt("page", 1);
            activity.pageCount = object.optInt("total", 1);
            int status = object.optInt("status");
            if (status == 1000) {
                JSONArray array = object.optJSONArray("data");
                if (array != null) {
                    int len = 0;
                    if (array != null) {
                        len = array.length();
                    }

                    for (int i = 0; i < len; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ConfigBean item = new ConfigBean();
                        new LifePost();
                        String type = obj.optString("type", "");
                        // Example: sdk_type ["a","b","c"] gives subtitle "a" and url
                        // "b,c".
                        if (obj.has("sdk_type")) {
                            item.url = "";
                            JSONArray platform = obj.optJSONArray("sdk_type");
                            if (platform != null) {
                                for (int j = 0; j < platform.length(); j++) {
                                    if (j == 0) {
                                        item.subtitle = platform.optString(j, "");
                                    } else {
                                        item.url += platform.optString(j, "");
                                        if (j != platform.length() - 1) {
                                            item.url += ",";
                                        }
                                    }
                                }
                            }
                        }
                        // Entries of this type only fill the ConfigBean. Only entries that parse
                        // as a LifePost reach items.
                        if (type.equals("GUANGDIANTONG")) {
                            item.type = obj.optInt("id", 0);
                            item.title = obj.optString("callbackData", "");
                        } else {
                            LifePost post = LifePost.fromJson(obj);
                            if (post != null) {
                                if (post == null) {
                                    items.add(item);
                                } else {
                                    items.add(post);
                                }
                            }
                        }
                    }
                }
            }

            // A later page always sends message 2, even when empty. Only the first page tells an
            // empty result (4) from a failure (3).
            if (page == 1) {
                if (items.size() < 1) {
                    if (status == 1000) {
                        activity.handler.sendEmptyMessage(activity.msgEmpty);
                    } else {
                        activity.handler.obtainMessage(activity.msgFailed, page).sendToTarget();
                    }
                } else {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = activity.msgRefresh;
                    msg.obj = items;
                    activity.handler.sendMessage(msg);
                }
            } else {
                Message msg = activity.handler.obtainMessage();
                msg.what = activity.msgLoaded;
                msg.obj = items;
                activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception, malformed JSON included, reports failure with the page number so the
            // handler can tell whether the first page failed.
            e.printStackTrace();
            activity.handler.obtainMessage(activity.msgFailed, page).sendToTarget();
        }
    }
}
