package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.tools.weather.WeatherMainActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Singleton cache of saved weather cities. weatherItems and weatherInfos are parallel lists: index
 * i in each refers to the same city, so every add or remove must touch both.
 */
public class WeatherCityManager {

    private Context context;
    private static WeatherCityManager instance;
    /**
     * Position of the selected city in weatherItems; -1 when not yet resolved.
     */
    private int cityIndex = -1;
    private AppSettings settings;
    private ArrayList<CityInfo> weatherItems = new ArrayList<>();
    private ArrayList<WeatherInfo> weatherInfos = new ArrayList<>();
    private ArrayList<String> cityKeys = new ArrayList<>();
    public boolean autoLocate = false;
    public int pendingIndex = -1;
    public ArrayList<Integer> indexes = new ArrayList<>();
    public int displayMode = 0;
    public String cityKey = "";

    private WeatherCityManager(Context context) {
        this.context = context;
        settings = AppSettings.getInstance(context);
        loadWeatherList();
    }

    public static WeatherCityManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton never holds on to an Activity.
            instance = new WeatherCityManager(context.getApplicationContext());
        }
        // Re-resolved on every call, so the index follows the stored city key even if another
        // screen changed it.
        instance.cityIndex = instance.indexOfCity(instance.settings.getCityPairSecond());
        if (instance.cityIndex >= instance.weatherItems.size())
            instance.cityIndex = -1;
        return instance;
    }

    /**
     * Rebuilds both lists from the weather cache in the cursor's order. Columns are read by
     * position: 1 key, 2 name, 3 forecast JSON, 4 update time.
     */
    public void loadWeatherList() {
        Cursor cursor = null;
        if (weatherInfos.size() > 0) {
            weatherInfos.clear();
        }
        if (weatherItems.size() > 0) {
            weatherItems.clear();
        }
        cursor = CalendarDbManager.getInstance(context).queryWeatherCacheOrdered();
        if (cursor != null && cursor.moveToFirst()) {
            Calendar ca = Calendar.getInstance();
            int hour = ca.get(Calendar.HOUR_OF_DAY);
            ForecastDay forecastDay = null;
            do {
                CityInfo cityInfo = new CityInfo();
                cityInfo.cityName = cursor.getString(2);
                cityInfo.cityKey = cursor.getString(1);
                cityInfo.updateTime = cursor.getLong(4);

                WeatherInfo weatherInfo = new WeatherInfo();
                // The location column is looked up by name and may be absent; isLocation then
                // keeps its default.
                int columnIndex = cursor.getColumnIndex("location");
                if (columnIndex != -1)
                    cityInfo.isLocation = cursor.getInt(columnIndex) == 1 ? true : false;
                weatherInfo.parseJson(cursor.getString(3));
                weatherInfo.city = cityInfo.cityName;
                weatherInfo.key = cityInfo.cityKey;
                weatherInfo.updateTime = cityInfo.updateTime;
                if (weatherInfo != null) {
                    int todayIndex = weatherInfo.getTodayWeatherIndex();
                    // Guards the forecast lookup; when today's index is past the list, the city
                    // keeps CityInfo's default weather fields but is still listed.
                    if (todayIndex < weatherInfo.dayForecasts.size()) {
                        forecastDay = weatherInfo.dayForecasts.get(todayIndex);
                        // Day or night weather type is chosen by AppUtils.isDayTime for today's
                        // forecast.
                        cityInfo.weatherType = AppUtils.isDayTime(forecastDay) ? forecastDay.dayType : forecastDay.nightType;
                        cityInfo.bgPic = forecastDay.dayBgPic;
                        cityInfo.notice = forecastDay.dayNotice;
                        cityInfo.dayIcon = forecastDay.dayIcon;
                        cityInfo.nightIcon = forecastDay.nightIcon;
                        cityInfo.weatherSummary = AppUtils.getWeatherSummary(forecastDay);
                    }
                }

                // Both adds always run together, keeping the two lists aligned even for a city
                // with no usable forecast.
                weatherInfos.add(weatherInfo);
                weatherItems.add(cityInfo);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Fills cityKeys from the IdKey column, clearing first so repeated calls do not duplicate
     * keys.
     */
    public void loadCityKeys() {
        Cursor cursor = null;
        if (cityKeys.size() > 0) {
            cityKeys.clear();
        }
        cursor = CalendarDbManager.getInstance(context).queryWeatherCacheIds();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("IdKey"));
                cityKeys.add(id);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Updates the city's existing entries in place and never adds one, so the city must already be
     * in the lists. updateTime is left unchanged.
     */
    public void refreshCityWeather(String cityKey) {
        Cursor cursor = null;
        int index = indexOfCity(cityKey);
        cursor = CalendarDbManager.getInstance(context).queryWeatherCacheById(cityKey);
        if (cursor != null && cursor.moveToFirst()) {
            Calendar ca = Calendar.getInstance();
            int hour = ca.get(Calendar.HOUR_OF_DAY);
            ForecastDay forecastDay = null;
            do {
                CityInfo cityInfo = weatherItems.get(index);
                cityInfo.cityName = cursor.getString(2);
                cityInfo.cityKey = cursor.getString(1);
                WeatherInfo weatherInfo = weatherInfos.get(index);
                weatherInfo.parseJson(cursor.getString(3));
                weatherInfo.city = cityInfo.cityName;
                weatherInfo.key = cityInfo.cityKey;
                if (weatherInfo != null) {
                    int todayIndex = weatherInfo.getTodayWeatherIndex();
                    if (todayIndex < weatherInfo.dayForecasts.size()) {
                        forecastDay = weatherInfo.dayForecasts.get(todayIndex);
                        cityInfo.weatherType = AppUtils.isDayTime(forecastDay) ? forecastDay.dayType : forecastDay.nightType;
                        cityInfo.bgPic = forecastDay.dayBgPic;
                        cityInfo.notice = forecastDay.dayNotice;
                        cityInfo.dayIcon = forecastDay.dayIcon;
                        cityInfo.nightIcon = forecastDay.nightIcon;
                        cityInfo.weatherSummary = AppUtils.getWeatherSummary(forecastDay);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Returns the live list, not a copy; changes by the caller affect this cache.
     */
    public ArrayList<CityInfo> getWeatherItems() {
        return weatherItems;
    }

    public ArrayList<String> getCityKeys() {
        return cityKeys;
    }

    public ArrayList<WeatherInfo> getWeatherInfos() {
        return weatherInfos;
    }

    /**
     * Returns -1 only for an empty list, otherwise the match position or size.
     */
    public int indexOfCity(String cityKey) {
        int index = -1;
        if (weatherItems == null || weatherItems.size() == 0)
            return index;
        ArrayList<CityInfo> tempList = weatherItems;
        int size = weatherItems.size();
        // ends at size when no city matches
        for (index = 0; index < size; index++) {
            if (tempList.get(index).cityKey.equals(cityKey)) {
                break;
            }
        }
        return index;
    }

    /**
     * Keeps the selection on the same city after a removal. Example with cityIndex 3: removing 1
     * gives 2, removing 3 gives 0, removing 5 leaves 3. At least one city must remain, since the
     * new selection is read back.
     */
    public void removeCity(int position) {
        if (this.cityIndex == -1) {
            // An unresolved selection counts as the removed one, so it falls back to 0.
            cityIndex = position;
        }
        weatherItems.remove(position);
        weatherInfos.remove(position);
        if (position == cityIndex) {
            cityIndex = 0;
        } else if (cityIndex > position) {
            cityIndex--;
        }
        CityInfo info = weatherItems.get(cityIndex);
        settings.setCityPair(info.cityName, info.cityKey);
        // Type 0 in the broadcast marks a removal.
        notifyWeatherChanged(position, 0);
    }

    /**
     * Broadcasts cityChangedAction with the change type and position as extras.
     */
    public void notifyWeatherChanged(int position, int which) {
        Intent cityChangedIntent = new Intent(WeatherMainActivity.cityChangedAction);
        cityChangedIntent.putExtra("type", which);
        cityChangedIntent.putExtra("position", position);
        context.sendBroadcast(cityChangedIntent);
    }

    public void selectCity(int position) {
        // The index is stored even when out of range; settings are only written for a valid
        // position whose key differs from the saved one.
        this.cityIndex = position;
        if (position >= 0 && position < weatherItems.size()) {
            CityInfo info = weatherItems.get(position);
            if (!settings.getCityPairSecond().equals(info.cityKey))
                settings.setCityPair(info.cityName, info.cityKey);
        }
    }
}
