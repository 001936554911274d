package cn.ralvitor.ecalendar.tools.notebook;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.common.LocationHelper;

/**
 * LocationHelper定位结果回调，获取城市代码后触发地址搜索
 */
class LocationResultListener implements LocationHelper.LocationCallback {

    final AddressSelectActivity activity;

    LocationResultListener(AddressSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the position and address r, then fetches the area code on the pool for a non-empty
     * city name.
     */
    @Override
    public void onLocationUpdated(String nation, String pro, String city,
                                  String cityKey, String lat, String lon, String r) {
        activity.cityKeyValue = cityKey;
        // 定位成功后开始获取城市代码
        activity.locationAddress = r;
        activity.lat = lat;
        activity.lon = lon;
        if (!TextUtils.isEmpty(city)) {
            // Strips every 市 from the name, so 北京市 becomes 北京.
            String cityName = city.replace("市", "");
            activity.applicationManager.initCachedPool();
            // Without a pool nothing is fetched and no follow-up message is sent.
            if (activity.applicationManager.cachedThreadPool != null) {
                activity.applicationManager.cachedThreadPool.execute(new AreaCodeFetchTask(this, cityName, r));
            }
        }
    }

    @Override
    public void onLocationResolved(CityInfo cityInfo) {
    }

    @Override
    public void onLocationFailed() {
        activity.handler.sendEmptyMessage(3);
    }
}
