package cn.ralvitor.ecalendar.tools.weather;

import android.os.Message;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.common.LocationHelper;

import java.util.ArrayList;

class ChooseCityCallback implements LocationHelper.CityListCallback {

    private final ChooseCityActivity activity;

    ChooseCityCallback(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCityListFailed() {
        activity.sendLocateMessage(LocationHelper.searchType);
    }

    @Override
    public void onCityListLoaded(ArrayList<CityInfo> cities) {
        Message msg = activity.messageHandler.obtainMessage();
        msg.what = 2;
        // cities must be set before the message is sent, because case 2 copies the list and then
        // clears it.
        activity.cities = cities;
        activity.messageHandler.sendMessage(msg);
    }
}
