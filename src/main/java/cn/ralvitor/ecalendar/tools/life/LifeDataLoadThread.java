package cn.ralvitor.ecalendar.tools.life;

import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 列表数据加载线程
 */
class LifeDataLoadThread extends Thread {
    /**
     * fromNetwork picks the path: false reads the cache first, true goes to the network only. Any
     * page below 2 is treated as the first page.
     */
    private final LifeTabPage host;
    private final boolean fromNetwork;
    private final int page;

    LifeDataLoadThread(LifeTabPage host, boolean fromNetwork, int page) {
        this.host = host;
        this.fromNetwork = fromNetwork;
        this.page = page;
    }

    @Override
    public void run() {
        // loading stays true for the whole run. It is cleared after the catch, so a caught
        // exception still resets it.
        host.loading = true;
        try {
            String result = "";
            // Defaults to fetching. Only a non-empty cache entry under ten minutes old that parses
            // to at least one topic turns this off.
            boolean isfromnetwork = true;
            if (!fromNetwork) {
                // Banner JSON is sent as message 6 only for the first page of listType 0, before
                // the list is read.
                if (page < 2 && host.listType == 0) {
                    String jsonData = host.peacockManager.getCommonADJSONData(host.activity.getApplicationContext(), 20, "wnl_top_banner");
                    android.os.Message msg = host.handler.obtainMessage();
                    msg.what = 6; // banner data
                    msg.obj = jsonData;
                    host.handler.sendMessage(msg);
                }
                Cursor cursor = CacheManager.getInstance(host.activity).queryCache(host.cacheKey);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Column 2 holds the cached JSON, column 3 the save time in milliseconds.
                        result = cursor.getString(2);
                        long cachetime = cursor.getLong(3);
                        // 10 * 60 * 1000 = 600000 ms. An entry saved at least ten minutes ago is
                        // still shown below, and a network reload follows.
                        if (TextUtils.isEmpty(result) || System.currentTimeMillis() - cachetime >= 10 * 60 * 1000) {
                            isfromnetwork = true;
                        } else {
                            isfromnetwork = false;
                        }
                    }
                    cursor.close();
                }

                // Cached data is posted at once even when stale. An empty parse forces the network
                // request.
                if (!TextUtils.isEmpty(result)) {
                    ArrayList<Object> list = host.parseList(result);
                    if (list.size() > 0) {
                        android.os.Message msg = host.handler.obtainMessage();
                        msg.what = 1; // first page loaded
                        msg.obj = list;
                        host.handler.sendMessage(msg);
                    } else {
                        isfromnetwork = true;
                    }
                }
            } else {
                if (page < 2 && host.listType == 0) {
                    String jsonData = host.peacockManager.getCommonADJSONDataNet(host.activity, 20);
                    android.os.Message msg = host.handler.obtainMessage();
                    msg.what = 6; // banner data
                    msg.obj = jsonData;
                    host.handler.sendMessage(msg);
                }
            }
            if (isfromnetwork) {
                ArrayList<Object> newTopics;
                JSONObject o = new JSONObject();
                o.put("acctk", host.syncManager.getAccessToken());
                o.put("up", "ANDROID");
                o.put("device", host.syncManager.getDevice());
                // auth_token is the Base64 of the JSON object holding acctk, up and device.
                String auth_token = Base64Util.encode(o.toString().getBytes());
                String devid = AppUtils.digest((host.dataManager.getDeviceId2() + host.dataManager.getSubscriberId2() + host.dataManager.getMacAddress2()).getBytes());

                JSONObject jo_map = host.dataManager.getLocationJson();
                // A first-page request always sends last_timeline as 0.
                if (page < 2) {
                    host.lastRequestTime = 0;
                }
                Hashtable<String, String> hashtable = new Hashtable<String, String>();
                hashtable.put("app_key", "YOUR_APP_KEY");
                hashtable.put("app_ts", "" + System.currentTimeMillis());
                hashtable.put("devid", devid);
                hashtable.put("local_svc_version", host.deviceId);
                hashtable.put("auth_token", auth_token);//auth_token
                hashtable.put("uid", host.syncManager.getUid());
                hashtable.put("lat", jo_map.optString("lat", ""));//纬度
                hashtable.put("lon", jo_map.optString("lon", ""));//经度
                hashtable.put("citykey", jo_map.optString("cityKey2", ""));//城市key
                hashtable.put("last_timeline", "" + host.lastRequestTime);//最后一次刷新时间，默认为0
                hashtable.put("page", "" + page);
                hashtable.put("channel", host.channelId);//推广渠道
                hashtable.put("locale", AppUtils.getLocaleCode());//语言
                hashtable.put("vercode", "" + new DeviceInfo(host.activity).getVersionCode());//版本号
                // signParams is called only after every other entry is in the table, including
                // forum_id for listType 3.
                NetworkUtils.appendCommonParams(ApplicationManager.appContext, hashtable);
                // Any other listType leaves result unchanged: empty on the network path, or still
                // the cached JSON on the cache path.
                if (host.listType == 0) {
                    hashtable.put("app_sign", AppUtils.signParams(hashtable));
                    result = NetworkUtils.getInstance().request(ApiUrls.hotUrl, hashtable);
                } else if (host.listType == 2) {
                    hashtable.put("app_sign", AppUtils.signParams(hashtable));
                    result = NetworkUtils.getInstance().request(ApiUrls.nearbyUrl, hashtable);
                } else if (host.listType == 3) {
                    hashtable.put("forum_id", String.valueOf(host.tabIndex));
                    hashtable.put("app_sign", AppUtils.signParams(hashtable));
                    result = NetworkUtils.getInstance().request(ApiUrls.postGroupUrl, hashtable);
                    AppUtils.logDebug("result:" + result);
                }
                // Only page 1 is cached, under host.cacheKey, with a fresh save time.
                if (page == 1 && !TextUtils.isEmpty(result)) {
                    CacheManager.getInstance(host.activity).saveCache(host.cacheKey, result, System.currentTimeMillis());
                }
                int status = 0;
                if (!TextUtils.isEmpty(result)) {
                    AppUtils.logDebug("result：" + "unEmpty");
                    JSONObject job = new JSONObject(result);
                    // status defaults to 0 and becomes arg1 of message 3, where 1000 suppresses
                    // the failure toast.
                    status = job.optInt("status", 0);
                    newTopics = host.parseList(result);
                } else {
                    AppUtils.logDebug("result：" + "isEmpty");
                    newTopics = new ArrayList<Object>();
                }
                AppUtils.logDebug("data in net size：" + newTopics.size());

                // Page 1 with no topics sends message 3. Later pages always send message 2, even
                // with an empty list.
                if (page == 1) {
                    if (newTopics.size() < 1) {
                        android.os.Message msg = host.handler.obtainMessage();
                        msg.what = 3; // load failed
                        msg.arg1 = status;
                        host.handler.sendMessage(msg);
                    } else {
                        android.os.Message msg = host.handler.obtainMessage();
                        msg.what = 1; // first page loaded
                        msg.obj = newTopics;
                        host.handler.sendMessage(msg);
                    }
                } else {
                    android.os.Message msg = host.handler.obtainMessage();
                    msg.what = 2; // next page loaded
                    msg.obj = newTopics;
                    host.handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // A parse or network failure ends the run here, and no further message is sent.
            e.printStackTrace();
        }
        host.loading = false;
    }
}
