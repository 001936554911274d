package cn.ralvitor.ecalendar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.ralvitor.ecalendar.common.WeatherNotifier;

public class CheckWeatherNoticeReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        if ("cn.ralvitor.ecalendar_ACTION_CHECK_WEATHER_NOTICE".equals(intent.getAction())) {
            // The Handler binds to the looper of the thread running onReceive, so whatever is
            // posted to it runs on that thread.
            WeatherNotifier.getInstance(context).fetchWeather(false, new Handler());
        }
    }
}
