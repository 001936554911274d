package cn.ralvitor.ecalendar.common;

import android.content.Intent;

/**
 * Broadcasts that weather data has been updated.
 */
class LocationWeatherBroadcastTask implements Runnable {
    final WeatherUpdateListener owner;

    LocationWeatherBroadcastTask(WeatherUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Receivers must register this exact action string.
        Intent broadcastIntent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
        owner.manager.sendBroadcast(broadcastIntent);
    }
}
