package cn.ralvitor.ecalendar.tools.weather;

import android.content.Intent;

class WeatherUpdateBroadcastRunnable implements Runnable {

    private final WeatherHandler handler;

    WeatherUpdateBroadcastRunnable(WeatherHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The action string must match the receivers' filter exactly. This is sent one second
        // after message 13.
        Intent intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
        handler.weatherView.context.sendBroadcast(intent);
    }
}
