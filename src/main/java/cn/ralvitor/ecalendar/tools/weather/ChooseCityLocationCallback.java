package cn.ralvitor.ecalendar.tools.weather;

import android.os.Message;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.common.LocationHelper;

class ChooseCityLocationCallback implements LocationHelper.LocationCallback {

    private final ChooseCityActivity activity;

    ChooseCityLocationCallback(ChooseCityActivity activity) {
        this.activity = activity;
    }

    /**
     * Raw coordinates are ignored; only a resolved city or a failure reaches the handler.
     */
    @Override
    public void onLocationUpdated(String longitude, String latitude, String countryCode, String district, String cityName, String provinceName, String countryName) {
    }

    @Override
    public void onLocationResolved(CityInfo cityInfo) {
        Message msg = activity.messageHandler.obtainMessage();
        msg.what = 0;
        // selectedCity must be set before the message, because case 0 reads it.
        activity.selectedCity = cityInfo;
        activity.messageHandler.sendMessage(msg);
    }

    @Override
    public void onLocationFailed() {
        activity.messageHandler.sendEmptyMessage(1);
    }
}
