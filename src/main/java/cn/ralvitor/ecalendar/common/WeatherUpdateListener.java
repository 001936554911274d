package cn.ralvitor.ecalendar.common;

import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

/**
 * Listener for location updates that refreshes weather data when the
 * located city changes.
 */
class WeatherUpdateListener implements LocationHelper.LocationCallback {
    final ApplicationManager manager;

    WeatherUpdateListener(ApplicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLocationUpdated(String country, String province,
                                  String district, String city, String citykey, String lat,
                                  String lon) {
        // Updates without a city name are ignored entirely, including the broadcast.
        if (TextUtils.isEmpty(city)) {
            return;
        }

        try {
            boolean changed = false;
            Cursor cursor = CalendarDbManager.getInstance(manager.getApplicationContext())
                    .queryLocatedWeatherCache();
            // Only the first cached row is read, and its column 1 is compared with the new city.
            if (cursor != null && cursor.moveToNext()) {
                if (!cursor.getString(1).equals(city)) {
                    // The old row is deleted before the new city is saved.
                    CalendarDbManager.getInstance(manager.getApplicationContext()).deleteLocatedWeatherCache();
                    CalendarDbManager.getInstance(manager.getApplicationContext())
                            .saveLocatedWeatherCache(city, district, "", 0L);
                    changed = true;
                }
            } else {
                // No cached row at all also counts as a change.
                CalendarDbManager.getInstance(manager.getApplicationContext())
                        .saveLocatedWeatherCache(city, district, "", 0L);
                changed = true;
            }

            if (cursor != null) {
                cursor.close();
            }

            boolean needSetSecond = false;
            AppSettings settings = AppSettings.getInstance(manager.getApplicationContext());
            // The city pair is reset to the located district and city when no second value is set
            // or its cache entry is not found.
            if (TextUtils.isEmpty(settings.getCityPairSecond())) {
                settings.setCityPair(district, city);
                needSetSecond = true;
            } else {
                Cursor cityCursor = CalendarDbManager.getInstance(manager
                        .getApplicationContext())
                        .queryWeatherCacheById(
                                settings.getCityPairSecond());
                if (cityCursor == null || !cityCursor.moveToNext()) {
                    settings.setCityPair(district, city);
                    needSetSecond = true;
                }
                if (cityCursor != null) {
                    cityCursor.close();
                }
            }

            if (changed) {
                // A loader is created only when the city changed; which constructor is used
                // depends on whether the pair was reset.
                if (needSetSecond) {
                    new WeatherLoader(ApplicationManager.appContext, manager, null,
                            1);
                } else {
                    new WeatherLoader(ApplicationManager.appContext, manager, null,
                            city, district);
                }
            }
            // The update broadcast is posted on every update with a city, even when nothing
            // changed.
            ApplicationManager.mainHandler.post(new LocationWeatherBroadcastTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onLocationResolved(CityInfo city) {
        // no-op
    }
}
