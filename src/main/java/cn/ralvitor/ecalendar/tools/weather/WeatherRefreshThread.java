package cn.ralvitor.ecalendar.tools.weather;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.api.WeatherApi;

/**
 * Runs off the main thread. It writes weatherData directly and reports back only through the
 * handler.
 */
class WeatherRefreshThread extends Thread {

    private final WeatherView weatherView;

    WeatherRefreshThread(WeatherView weatherView) {
        this.weatherView = weatherView;
    }

    @Override
    public void run() {
        // With no city code the data is cleared, but the messages below are still sent.
        if (TextUtils.isEmpty(weatherView.cityCode)) {
            weatherView.weatherData = null;
        } else {
            try {
                weatherView.weatherData = WeatherApi.requestWeather(weatherView.context, weatherView.cityName, weatherView.cityCode);
                // A null result or a nonzero status falls back to the city's cached copy; an
                // exception does the same.
                if (weatherView.weatherData == null || weatherView.weatherData.status != 0) {
                    weatherView.weatherData = WeatherApi.loadCachedWeather(weatherView.context, weatherView.cityCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    weatherView.weatherData = WeatherApi.loadCachedWeather(weatherView.context, weatherView.cityCode);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        // Message 0 rebuilds the page; message 13 schedules the update broadcast one second later.
        MainCalendarFragment.reLoadPage = true;
        weatherView.handler.sendEmptyMessage(0);

        // 发送广播通知天气已更新
        weatherView.handler.sendEmptyMessage(13);
    }
}
