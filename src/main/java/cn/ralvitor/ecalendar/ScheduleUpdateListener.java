package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.common.WeatherLoader;

class ScheduleUpdateListener implements WeatherLoader.WeatherCallback {
    final MainCalendarFragment fragment;

    ScheduleUpdateListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWeatherReady(ForecastDay forecast) {
        // The forecast is ignored. dayView just refreshes, if it exists.
        if (this.fragment.dayListView != null) {
            this.fragment.dayListView.reloadQuietly();
        }
    }
}
