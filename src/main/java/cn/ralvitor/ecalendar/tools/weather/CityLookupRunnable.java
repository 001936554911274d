package cn.ralvitor.ecalendar.tools.weather;

import android.os.Looper;

import cn.ralvitor.ecalendar.common.LocationHelper;

class CityLookupRunnable implements Runnable {
    final ChooseCityActivity activity;
    final String cityName;

    CityLookupRunnable(ChooseCityActivity activity, String cityName) {
        this.activity = activity;
        this.cityName = cityName;
    }

    @Override
    public void run() {
        // Looper.prepare() throws if called twice on one thread, so it runs only when this thread
        // has no looper yet.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        LocationHelper.getInstance(activity).searchCity(LocationHelper.searchType, cityName, "", "", activity.locationListener, "");
    }

}
