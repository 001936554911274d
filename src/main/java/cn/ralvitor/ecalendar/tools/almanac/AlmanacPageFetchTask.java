package cn.ralvitor.ecalendar.tools.almanac;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of cards. It posts message 2 with the list on success and message 3 on any
 * failure, including an exception.
 */
class AlmanacPageFetchTask implements Runnable {
    final AlmanacActivity activity;
    final int page;

    AlmanacPageFetchTask(AlmanacActivity almanacActivity, int pageNo) {
        this.activity = almanacActivity;
        this.page = pageNo;
    }

    @Override
    public void run() {
        try {
            // While a load is in flight, a call returns at once and posts no message of its own.
            if (!this.activity.isLoadingMore) {
                this.activity.isLoadingMore = true;
                JSONObject authJson = new JSONObject();
                authJson.put("acctk", this.activity.syncManager.getAccessToken());
                authJson.put("up", "ANDROID");
                authJson.put("device", this.activity.syncManager.getDeviceId());
                String authToken = Base64Util.encode(authJson.toString().getBytes());
                String versionCode = "" + this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionCode;
                Hashtable<String, String> params = new Hashtable<>();
                params.put("app_key", "YOUR_APP_KEY");
                params.put("app_ts", "" + System.currentTimeMillis());
                params.put("local_svc_version", versionCode);
                params.put("auth_token", authToken);
                params.put("uid", this.activity.syncManager.getUid());
                // The page number is sent exactly as given to the constructor.
                params.put("page", "" + this.page);
                params.put("platform", "ANDROID");
                params.put("city_key", this.activity.settingManager.getCityKey());
                params.put("locale", "zh_CN");
                NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
                params.put("app_sign", AppUtils.signParams(params));
                String response = NetworkUtils.getInstance().post(ApiUrls.huangLiFeedMoreUrl, params);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 1000) {
                        JSONObject dataJson = json.optJSONObject("data");
                        if (dataJson != null) {
                            this.activity.hasMore = dataJson.optInt("hasMore");
                            JSONArray itemsArray = dataJson.optJSONArray("list");
                            ArrayList<LifeCard> itemsList = new ArrayList<>();
                            if (itemsArray != null && itemsArray.length() > 0) {
                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject itemJson = itemsArray.optJSONObject(i);
                                    LifeCard item = new LifeCard();
                                    item.parse(itemJson);
                                    item.closeEnable = 0;
                                    itemsList.add(item);
                                }
                            }
                            // Unlike the news fetch, paged results are not cached.
                            this.activity.handler.obtainMessage(2, itemsList).sendToTarget();
                        } else {
                            // Message 3 covers each failure path: a missing data object, a status
                            // other than 1000, and an empty reply.
                            this.activity.handler.obtainMessage(3).sendToTarget();
                        }
                    } else {
                        this.activity.handler.obtainMessage(3).sendToTarget();
                    }
                } else {
                    this.activity.handler.obtainMessage(3).sendToTarget();
                }
                // The flag is cleared on every normal path, and the catch clears it too. Otherwise
                // one error would block all later page loads.
                this.activity.isLoadingMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.obtainMessage(3).sendToTarget();
            this.activity.isLoadingMore = false;
        }
    }
}
