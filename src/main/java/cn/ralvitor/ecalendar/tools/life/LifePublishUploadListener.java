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
     * 更新位置信息
     *
     * @param country  国家
     * @param province 省份
     * @param city     城市
     * @param district 区域
     * @param longitude 经度
     * @param latitude  纬度
     * @param locType 类型
     */
    @Override
    public void onLocationUpdated(String country, String province, String city, String district, String longitude, String latitude, String locType) {
        activity.cityKey = district;
        activity.latitude = longitude;
        activity.longitude = latitude;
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
            // The result reaches the handler only in location state 2. Message 2 means a non-empty
            // address was found, and message 3 means it was not.
            if (activity.locationState == 2) {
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
        // A failure is reported only in state 2, with the same message 3 that is used for an empty
        // address.
        if (activity.locationState == 2) {
            activity.handler.sendEmptyMessage(3);
        }
    }

}
