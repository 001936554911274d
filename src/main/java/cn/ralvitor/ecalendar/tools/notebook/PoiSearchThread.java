package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.bean.PlaceList;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.api.PoiApi;

import java.util.Hashtable;

/**
 * 搜索地点POI的网络请求线程
 */
class PoiSearchThread extends Thread {

    private final AddressSelectActivity activity;
    private final String keyword;

    PoiSearchThread(AddressSelectActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    /**
     * Exceptions are printed; the search state is reset and the loaders are hidden (4) in that case.
     */
    @Override
    public void run() {
        try {
            Hashtable<String, String> hashtable = new Hashtable<>();
            String localSvcVersion = "" + activity.context.getPackageManager().getPackageInfo(activity.context.getPackageName(), 0).versionCode;
            String deviceId = AppUtils.hashBytes((activity.settingManager.getDeviceId2() + activity.settingManager.getMacAddress2() + activity.settingManager.getSubscriberId2()).getBytes());
            hashtable.put("app_key", "YOUR_APP_KEY");
            hashtable.put("app_ts", "" + System.currentTimeMillis());
            hashtable.put("devid", deviceId);
            hashtable.put("local_svc_version", localSvcVersion);
            // page is read from codeOne before the request and advanced only after results arrive.
            hashtable.put("page", String.valueOf(activity.codeOne));
            hashtable.put("keywords", keyword);
            hashtable.put("lat", activity.lat);
            hashtable.put("lon", activity.lon);
            NetworkUtils.addCommonParams(ApplicationManager.appContext, hashtable);
            // app_sign covers the params present at this point, so every other param must be added
            // before it.
            hashtable.put("app_sign", AppUtils.signParams(hashtable));
            PoiApi jsonApi = new PoiApi(activity.getApplicationContext());
            PlaceList placeList = jsonApi.requestPois(null,
                    ApiUrls.poiAroundUrl, hashtable);

            // 返回搜索值
            activity.searchResults.count = placeList.count;
            activity.isSearching = false;
            if (placeList.places.size() > 0) {
                // Page 1 replaces the list (1000); later pages append (5).
                if (activity.codeOne == 1) {
                    activity.handler.obtainMessage(1000, placeList.places)
                            .sendToTarget();
                } else {
                    activity.handler.obtainMessage(5, placeList.places)
                            .sendToTarget();
                }
                // More pages remain while the page number is below count: show the footer (9) and
                // advance codeOne, otherwise hide it (7).
                if (activity.codeOne < activity.searchResults.count) {
                    activity.codeOne++;
                    activity.handler.sendEmptyMessage(9);
                } else {
                    activity.handler.sendEmptyMessage(7);
                }
            } else {
                // An empty page only hides the loaders (4), leaving any existing rows in place.
                activity.handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.isSearching = false;
            activity.handler.sendEmptyMessage(4);
        }
    }
}
