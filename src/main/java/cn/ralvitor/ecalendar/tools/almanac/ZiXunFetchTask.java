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
 * Background job that fetches the news card list. On success it caches the raw reply and posts the
 * parsed cards to the activity handler as message 1.
 */
class ZiXunFetchTask implements Runnable {
    final AlmanacActivity activity;

    ZiXunFetchTask(AlmanacActivity almanacActivity) {
        this.activity = almanacActivity;
    }

    @Override
    public void run() {
        try {
            JSONObject authJson = new JSONObject();
            authJson.put("acctk", this.activity.syncManager.getAccessToken());
            authJson.put("up", "ANDROID");
            authJson.put("device", this.activity.syncManager.getDeviceId());
            // The auth token is the Base64 form of a small JSON object holding the access token,
            // the platform and the device id.
            String authToken = Base64Util.encode(authJson.toString().getBytes());
            String versionCode = "" + this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionCode;
            // Hashtable rejects null values. A null token, user id or city key throws here, and
            // the catch then drops the whole fetch without posting anything.
            Hashtable<String, String> params = new Hashtable<>();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("local_svc_version", versionCode);
            params.put("auth_token", authToken);
            params.put("os_version", "" + AppUtils.getOsVersion());
            params.put("uid", this.activity.syncManager.getUid());
            params.put("platform", "ANDROID");
            params.put("city_key", this.activity.settingManager.getCityKey());
            params.put("locale", "zh_CN");
            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
            // The signature goes in last, after the common params, because it is computed over
            // every entry already in the table. An entry added afterwards would not be covered by
            // it.
            params.put("app_sign", AppUtils.signParams(params));
            String response = NetworkUtils.getInstance().post(ApiUrls.huangLiFeedUrl, params);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                if (json.optInt("status") == 1000) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        // The raw reply is cached only after status 1000 and a data object are
                        // confirmed, so a failed reply never replaces the cache.
                        this.activity.calendarManager.saveCache("AlmanacView_Zi_Xun", response, System.currentTimeMillis());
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
                        // Message 1 is posted even when the list is missing or empty, with an
                        // empty list in that case.
                        this.activity.handler.obtainMessage(1, itemsList).sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
