package cn.ralvitor.ecalendar.widget;

import android.database.Cursor;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

/**
 * Moves the weather widget to the next cached city and reports through the handler. Code 2 means
 * no city or no cache, 3 means only one city is cached, and 4 means the loop finished.
 */
class WeatherCityThread extends Thread {
    final WeatherTrendWidget4x4 weatherTrendWidget;

    WeatherCityThread(WeatherTrendWidget4x4 weatherTrendWidget4x4) {
        weatherTrendWidget = weatherTrendWidget4x4;
    }

    @Override
    public void run() {
        String lastCity = AppSettings.getInstance(weatherTrendWidget.context.getApplicationContext()).getCityPairSecond();
        if (lastCity.equals("")) {
            weatherTrendWidget.handler.sendEmptyMessage(2);
        } else {
            Cursor cursor = CalendarDbManager.getInstance(weatherTrendWidget.context.getApplicationContext()).queryWeatherCacheOrdered();

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() > 1) {
                        // Switch to the city after the current one, wrapping around to the first
                        do {
                            // Column 1 holds the compared city value. setCityPair takes column 2
                            // first, then column 1.
                            if (cursor.getString(1).equals(lastCity)) {
                                if (cursor.moveToNext()) {
                                    AppSettings.getInstance(weatherTrendWidget.context.getApplicationContext()).setCityPair(cursor.getString(2), cursor.getString(1));
                                } else if (cursor.moveToFirst()) {
                                    AppSettings.getInstance(weatherTrendWidget.context.getApplicationContext()).setCityPair(cursor.getString(2), cursor.getString(1));
                                }
                                break;
                            }
                        } while (cursor.moveToNext());
                        weatherTrendWidget.handler.sendEmptyMessage(4);
                    } else {
                        weatherTrendWidget.handler.sendEmptyMessage(3);
                    }
                } else {
                    weatherTrendWidget.handler.sendEmptyMessage(2);
                }
            } else {
                weatherTrendWidget.handler.sendEmptyMessage(2);
            }
            // The cursor is closed on every path once reading is done.
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
