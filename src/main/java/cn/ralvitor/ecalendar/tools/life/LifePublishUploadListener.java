package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

/**
 * 位置更新监听器
 */
class LifePublishUploadListener implements cn.ralvitor.ecalendar.common.LocationHelper.LocationCallback {
    final LifePublishActivity activity;

    /**
     * 构造函数
     * @param activity LifePublishActivity 实例
     */
    LifePublishUploadListener(LifePublishActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the located city key and coordinates for the post. The arguments come by position:
     * the fourth is the city key, then latitude and longitude.
     */
    @Override
    public void onLocationUpdated(String country, String province, String city, String cityKey, String latitude, String longitude, String address) {
        activity.cityKey = cityKey;
        activity.latitude = latitude;
        activity.longitude = longitude;
    }

    /**
     * 解析位置信息
     *
     * @param cityInfo CityInfo 实例
     */
    @Override
    public void onLocationResolved(cn.ralvitor.ecalendar.bean.CityInfo cityInfo) {
        if (cityInfo != null) {
            // City and district names are joined with no separator; a null part is appended as the
            // text "null".
            activity.addressName = cityInfo.cityName + cityInfo.districtName;
            // The result reaches the handler only while the address follows the located place
            // (addressFlag 0); once the user has picked a place or turned the address off, it is
            // left alone. Message 2 means a non-empty address was found, and message 3 means it
            // was not.
            if (activity.addressFlag == 0) {
                if (!TextUtils.isEmpty(activity.addressName)) {
                    activity.handler.sendEmptyMessage(2);
                } else {
                    activity.handler.sendEmptyMessage(3);
                }
            }

        }
    }

    /**
     * 获取位置失败
     */
    @Override
    public void onLocationFailed() {
        // A failure is reported only while the address follows the located place, with the same
        // message 3 that is used for an empty address.
        if (activity.addressFlag == 0) {
            activity.handler.sendEmptyMessage(3);
        }
    }

}
