package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Loads one page of tag content on a background thread. activity.loading is cleared whether the
 * request succeeds or throws.
 */
class TagsLoadThread extends Thread {
    private final LifeMoreTagsContentActivity activity;
    private final int page;

    TagsLoadThread(LifeMoreTagsContentActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            JSONObject locationObj = activity.settingManager.getLocationJson();

            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("app_key", "YOUR_APP_KEY");
            hashtable.put("app_ts", System.currentTimeMillis() + "");
            hashtable.put("acctk", activity.syncManager.getAccessToken());
            hashtable.put("up", "android");
            hashtable.put("auth_token", AppUtils.getAuthToken());
            hashtable.put("uid", activity.syncManager.getUid());
            hashtable.put("device", activity.syncManager.getDevice());
            hashtable.put("city_key", locationObj.optString("cityKey1", ""));
            hashtable.put("lat", locationObj.optString("lat", ""));
            hashtable.put("lon", locationObj.optString("lon", ""));
            hashtable.put("platform", "android");
            hashtable.put("page", page + "");
            hashtable.put("tab_id", activity.tabId);
            hashtable.put("is_all_tab", "1");
            hashtable.put("timeline_version", "v3");
            hashtable.put("local_svc_version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode + "");
            hashtable.put("cal", activity.settingManager.getWeatherState() == 1 ? "full" : "half");
            // Comma-separated flags for the "nc" parameter, "0" when no flag is set
            StringBuffer nc = new StringBuffer();
            if (activity.hasHistory) {
                nc.append("1");
                nc.append(",");
            }
            if (activity.hasCache) {
                nc.append("4");
                nc.append(",");
            }
            // Example: with history and cache both set, the buffer is "1,4,", and dropping the
            // last comma leaves "1,4". With neither set, the value is "0".
            if (nc.length() <= 0) {
                nc.append("0");
            } else {
                nc.deleteCharAt(nc.lastIndexOf(","));
            }
            hashtable.put("nc", nc.toString());
            // Common params go in before signing so that app_sign covers every entry. Anything put
            // into the table after the signature would not be covered.
            NetworkUtils.addCommonParams(ApplicationManager.appContext, hashtable);
            hashtable.put("app_sign", AppUtils.signParams(hashtable));

            String result = NetworkUtils.getInstance().request(ApiUrls.dailyPerUrl, hashtable);
            // parseData runs on this background thread, and loading is reset only after it
            // returns.
            activity.parseData(result, true);
            activity.loading = false;
        } catch (Exception e) {
            // Any failure, including in parseData, posts message 2 to the activity's handler.
            e.printStackTrace();
            activity.handler.obtainMessage(activity.msgFailed).sendToTarget();
            activity.loading = false;
        }
    }
}
