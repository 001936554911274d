package cn.ralvitor.ecalendar;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fetches the daily card feed and parses it, then sends 5 on refresh or 3 otherwise. On failure or
 * an exception nothing is sent.
 */
class MainDataFetchThread extends Thread {
    final LifeDayListView owner;
    final boolean refresh;

    MainDataFetchThread(LifeDayListView listView, boolean refresh) {
        owner = listView;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        boolean success = false;

        try {
            // devid is the MD5 of the device id, subscriber id and MAC address joined in that order.
            String deviceId = owner.mSettings.getDeviceId2() + owner.mSettings.getSubscriberId2() + owner.mSettings.getMacAddress2();
            String devId = AppUtils.computeMd5(deviceId.getBytes());
            JSONObject cityObj = owner.mSettings.getLocationJson();
            Hashtable params = new Hashtable();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("acctk", owner.syncManager.getAccessToken());
            params.put("os_version", "" + AppUtils.getOsVersion());
            params.put("up", "android");
            params.put("auth_token", AppUtils.getAuthToken());
            params.put("uid", owner.syncManager.getUid());
            params.put("device", owner.syncManager.getDevice());
            params.put("city_key", cityObj.optString("cityKey1", ""));
            params.put("lat", cityObj.optString("lat", ""));
            params.put("lon", cityObj.optString("lon", ""));
            params.put("platform", "android");
            params.put("local_svc_version", owner.cityKey);
            params.put("channel", owner.cityName);
            params.put("devid", devId);
            // "cal" is "full" only for calendar type 1; every other type sends "half".
            params.put("cal", owner.mSettings.getWeatherState() == 1 ? "full" : "half");
            StringBuffer buffer = new StringBuffer();
            // nc is a comma list of enabled sections with the trailing comma removed. With nothing
            // enabled it becomes "0", so the value is always "1" or "0".
            if (owner.showAlmanac) {
                buffer.append("1");
                buffer.append(",");
            }

            if (buffer.length() <= 0) {
                buffer.append("0");
            } else {
                buffer.deleteCharAt(buffer.lastIndexOf(","));
            }

            params.put("nc", buffer.toString());
            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
            // Signed last, after the common params have been added.
            params.put("app_sign", AppUtils.buildSign(params));
            String response = NetworkUtils.getInstance().getRequest(ApiUrls.dailyV3Url, params);
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsObj = new JSONObject(response);
                // Only status-1000 responses are cached, but parsing runs on any non-empty
                // response. Only parseCards' result decides success.
                if (jsObj.optInt("status") == 1000) {
                    CacheManager.getInstance(owner.mActivity).save("MainDataListView", response, System.currentTimeMillis());
                }
                success = owner.parseCards(response, true);
            }

            if (!success) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        if (refresh) {
            owner.handler.sendEmptyMessage(5);
        } else {
            owner.handler.sendEmptyMessage(3);
        }
    }
}
