/*
 * Fetches one city's weather on a background thread, builds a one-line summary of today (date,
 * weekday, lunar date, weather type, temperature range, wind and air quality) and posts it with an
 * icon to the given handler through NotifyWeatherRunnable. Online it asks for fresh data when
 * forceRefresh is set and otherwise calls getWeather; offline it reads the cache. A failed or
 * non-zero-status result also falls back to the cache. When there is no forecast entry for today,
 * nothing is posted.
 */
package cn.ralvitor.ecalendar.common;

import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar2.R;

import java.util.regex.Pattern;

class NotifyWeatherFetchThread extends Thread {
    final WeatherNotifier notifier;
    final boolean forceRefresh;
    final String cityName;
    final String cityCode;
    final Handler handler;

    @Override
    public void run() {
        WeatherInfo weatherInfo = null;
        try {
            if (AppUtils.isNetworkAvailable(notifier.context)) {
                if (forceRefresh) {
                    weatherInfo = WeatherApi.requestWeather(notifier.context, cityName, cityCode);
                } else {
                    weatherInfo = WeatherApi.getWeather(notifier.context, cityName, cityCode);
                }
            } else {
                weatherInfo = WeatherApi.loadCachedWeather(notifier.context, cityCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both a thrown exception (weatherInfo still null) and a non-zero status land here, so a
        // failed online request still shows the last stored forecast.
        if (weatherInfo == null || weatherInfo.status != 0) {
            weatherInfo = WeatherApi.loadCachedWeather(notifier.context, cityCode);
        }
        // An empty WeatherInfo instead of null lets the forecast check below decide whether
        // anything is posted.
        if (weatherInfo == null) {
            weatherInfo = new WeatherInfo();
        }

        int forecastCount = weatherInfo.dayForecasts.size();
        // Example: three forecast days and a today index of 3 returns here, so the thread ends
        // with no post and the notification stays as it was.
        if (forecastCount <= 0) return;
        int todayIdx = weatherInfo.getTodayWeatherIndex();
        if (todayIdx >= forecastCount) return;

        ForecastDay today = weatherInfo.dayForecasts.get(todayIdx);
        String typeLabel;
        int largeIcon;
        int smallIcon;

        // The night branch always passes false as the daytime flag to the icon lookup; in both
        // branches the large and small icon come from the same altIconResIds entry.
        if (AppUtils.useDayWeather(today)) {
            typeLabel = today.dayType;
            int iconIdx = WeatherIconMapper.indexByCodeOrName(today.dayIcon, today.dayType, AppUtils.isDaytime(today));
            largeIcon = WeatherIconMapper.altIconResIds[iconIdx];
            smallIcon = WeatherIconMapper.altIconResIds[iconIdx];
        } else {
            typeLabel = today.nightType;
            int iconIdx = WeatherIconMapper.indexByCodeOrName(today.nightIcon, today.nightType, false);
            largeIcon = WeatherIconMapper.altIconResIds[iconIdx];
            smallIcon = WeatherIconMapper.altIconResIds[iconIdx];
        }

        String highTemp = today.high;
        String lowTemp = today.low.replace("", "").replace("", "");

        String aqiText = "";
        if (weatherInfo.airQuality != null) {
            String aqiValue = weatherInfo.airQuality.aqi;
            // An index that is not a number leaves aqiText empty, so the air part is left out.
            try {
                // Example: aqi "75" gives aqiText "75" followed by the level text from
                // getEnvironmentLevel(75).
                String aqiLevel = notifier.getEnvironmentLevel(Integer.parseInt(aqiValue));
                aqiText = aqiValue + aqiLevel;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        int[] date = AppUtils.getTodayDate();
        CnNongLiManager ncm = new CnNongLiManager();
        // The result's [1] and [2] fields are used as 1-based indexes into the lunar month and day
        // name arrays, hence the -1.
        long[] lunarResult = ncm.calGongliToNongli(date[0], date[1], date[2]);
        String lunarMonth;
        if ((int) lunarResult[6] == 0) {
            lunarMonth = CnNongLiManager.lunarMonth[(int) lunarResult[1] - 1];
        } else {
            lunarMonth = "" + CnNongLiManager.lunarMonth[(int) lunarResult[1] - 1];
        }
        String lunarDay = CnNongLiManager.lunarDate[(int) lunarResult[2] - 1];

        String content = notifier.context.getString(R.string.today)
                + AppUtils.formatDate(notifier.context, false, false, true, date[0], date[1], date[2])
                + "," + AppUtils.formatWeekday(date[0], date[1], date[2])
                + "," + lunarMonth + lunarDay + ","
                + cityName + typeLabel + ","
                + lowTemp + "/" + highTemp + ""
                + "," + weatherInfo.windDirection + ""
                + weatherInfo.wind;

        if (!TextUtils.isEmpty(aqiText)) {
            // digits keeps only the number characters, so when the level text has none, substring
            // drops the leading number and keeps only the level; the raw index is then added in
            // brackets. Example: "75" plus a level gives digits "75", substring(2) is the level.
            String digits = Pattern.compile("[^0-9]").matcher(aqiText).replaceAll("").trim();
            content = content + "," + notifier.context.getString(R.string.air)
                    + aqiText.substring(digits.length())
                    + "[" + weatherInfo.airQuality.aqi + "]";
        }
        content = content + ApplicationManager.appContext.getString(R.string.sevendaysInfo);

        // The text is built here off the main thread; the handler's thread runs
        // NotifyWeatherRunnable with it and the two icons.
        handler.post(new NotifyWeatherRunnable(this, content, largeIcon, smallIcon));
    }

    /**
     * Only stores the arguments; the fetch happens in run once the thread is started.
     */
    NotifyWeatherFetchThread(WeatherNotifier notifier, boolean forceRefresh, String cityName,
                        String cityCode, Handler handler) {
        super();
        this.notifier = notifier;
        this.forceRefresh = forceRefresh;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.handler = handler;
    }
}
