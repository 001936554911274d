/*
 * Sends a broadcast with a fixed action string and no extras, so receivers registered for that
 * action are notified; as a Runnable it can be posted for later.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.content.Intent;

class SendUpdateBroadcastRunnable implements Runnable {
    final WeatherMainActivity activity;

    SendUpdateBroadcastRunnable(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void run() {
        Intent intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
        activity.sendBroadcast(intent);
    }
}
