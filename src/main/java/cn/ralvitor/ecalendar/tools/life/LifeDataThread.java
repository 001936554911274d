package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fetches one page off the main thread and hands the body to parseResponse. Any exception posts
 * msgError and clears loading.
 */
class LifeDataThread extends Thread {
    final LifeTabFragment fragment;
    final int page;

    LifeDataThread(LifeTabFragment notice, int i) {
        super();
        this.fragment = notice;
        this.page = i;
    }

    public void run() {
        try {
            JSONObject locationObj = this.fragment.settingsManager.getLocationJson();
            Hashtable<String, String> requestParams = new Hashtable<String, String>();
            requestParams.put("app_key", "YOUR_APP_KEY");
            requestParams.put("app_ts", System.currentTimeMillis() + "");
            requestParams.put("acctk", this.fragment.accountManager.getSynPassword());
            requestParams.put("up", "android");
            requestParams.put("auth_token", AppUtils.getAuthToken());
            requestParams.put("uid", this.fragment.accountManager.getSynAccount());
            requestParams.put("device", this.fragment.accountManager.getSynDeviceUuid());
            requestParams.put("city_key", locationObj.optString("cityKey1", ""));
            requestParams.put("lat", locationObj.optString("lat", ""));
            requestParams.put("lon", locationObj.optString("lon", ""));
            requestParams.put("platform", "android");
            requestParams.put("page", this.page + "");
            requestParams.put("tab_id", this.fragment.tabId);
            requestParams.put("is_all_tab", "0");
            requestParams.put("timeline_version", "v3");
            requestParams.put("local_svc_version", fragment.activity.getPackageManager().getPackageInfo(
                    fragment.activity.getPackageName(), 0).versionCode + "");
            requestParams.put("cal", fragment.settingsManager.getWeatherState() == 1 ? "full" : "half");
            // Lists enabled sources separated by commas: both flags give "1,4", only the second
            // gives "4", and neither gives "0".
            StringBuffer categoryIds = new StringBuffer();
            if (fragment.sourceOneEnabled) {
                categoryIds.append("1");
                categoryIds.append(",");
            }
            if (fragment.sourceFourEnabled) {
                categoryIds.append("4");
                categoryIds.append(",");
            }
            if (categoryIds.length() <= 0) {
                categoryIds.append("0");
            } else {
                categoryIds.deleteCharAt(categoryIds.lastIndexOf(","));
            }
            requestParams.put("nc", categoryIds.toString());
            NetworkUtils.appendCommonParams(ApplicationManager.appContext, requestParams);
            // The signature is computed after every other parameter is added. app_sign is put
            // last, so it is not part of its own input.
            requestParams.put("app_sign", AppUtils.buildSign(requestParams));
            String url = ApiUrls.dailyPerUrl;
            String responseBody = NetworkUtils.getInstance().post(url, requestParams);
            fragment.parseResponse(responseBody);
            // loading is cleared only after parseResponse has posted its result.
            this.fragment.loading = false;
        } catch (Exception e) {
            e.printStackTrace();
            this.fragment.handler.obtainMessage(this.fragment.msgError).sendToTarget();
            this.fragment.loading = false;
        }
    }
}
