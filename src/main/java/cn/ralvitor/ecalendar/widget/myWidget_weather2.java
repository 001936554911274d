/*
 * Keeps a 4x2 widget showing a digit-image clock with the shichen, the solar and lunar date, and
 * one city's weather. onReceive maps each broadcast to a refresh of some of three parts (time,
 * date and weather), which refresh hands as flags to a worker thread. A new provider instance
 * handles each broadcast, so everything shown lives in static fields that checkUpdate compares
 * with the clock: widgetData, currentDate, currentTime, lastUpdateTime and amPmText. The
 * synchronized methods lock only their own instance, so work started by two different broadcasts
 * is not ordered by them.
 */
package cn.ralvitor.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.SplashView;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.widget.render.WidgetData;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The 4x2 clock and weather widget (the older style of myWidget_weather): the time in digit
 * images with the shichen, the solar and lunar date, and the chosen city's weather. A tap on the
 * weather moves to the next cached city (Weather2CityThread), the refresh button reloads the
 * weather. The data lives in the static widgetData, since a new instance handles each broadcast;
 * Weather2UpdateThread fills it and Weather2Handler draws it.
 */
public class myWidget_weather2 extends AppWidgetProvider {
    /** Broadcast by ConfigureWeatherActivity2 once a style is saved. */
    public static final String ACTION_DIALOG = "cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGETWEATHER2_STARDIALOG";
    /** Sent every minute by MyService. */
    public static final String ACTION_CHECK = "cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK2";
    /**
     * Bound to the city area; ACTION_REFRESH is bound to the refresh button, both through
     * broadcast().
     */
    public static final String ACTION_CHANGE_CITY = "cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET2_CHANGECITY";
    public static final String ACTION_REFRESH = "cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET2_REFRESH";
    /**
     * Not set in onReceive; updateWidgets creates it on first use.
     */
    ECalendarPrefs prefs;
    /**
     * Set at the start of each onReceive; checkUpdate, updateShiChen, updateLunar and loadWeather
     * read it, so they need onReceive to have run on this instance first.
     */
    Context context;
    /**
     * This class sends message 1 when a refresh is tapped and message 2 when a load the user asked
     * for fails.
     */
    Handler handler = new Weather2Handler(this);
    /**
     * Twelve names, indexed by (hour + 1) / 2 % 12 in updateShiChen.
     */
    String[] shiChenNames = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * SimpleDateFormat keeps internal state, so each instance has its own pair; checkUpdate uses
     * them on the receiving thread.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Static because each broadcast gets a new provider instance; every instance and worker thread
     * reads and writes this one object.
     */
    static WidgetData widgetData = new WidgetData();
    static String currentDate = "";
    static String currentTime = "";
    /**
     * Time in milliseconds of the last weather load, checked against the three-hour limit in
     * checkUpdate; at 0 the age always exceeds the limit.
     */
    static long lastUpdateTime = 0;
    /**
     * Filled by updateShiChen and put before the shichen only on a 12-hour clock, when amPm is not
     * 0.
     */
    static String amPmText = "";
    /** Set for a refresh the user asked for, so a failed load is reported (message 2). */
    boolean reportError = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before any branch because checkUpdate and the loaders read this.context instead
        // of taking a parameter.
        this.context = context;
        String action = intent.getAction();
        // When isForPlacedWidgets returns false, nothing is refreshed or drawn.
        if (action == null || !myWidget.isForPlacedWidgets(context, intent, myWidget_weather2.class))
            return;
        if (action.equals(ACTION_CHECK)) {
            // Runs on the receiving thread; it only compares strings and starts at most one worker
            // thread.
            checkUpdate();
        } else if (action.equals(ACTION_CHANGE_CITY)) {
            MainCalendarFragment.reLoadPage = true;
            new Weather2CityThread(this).start();
        } else if (action.equals(ACTION_REFRESH)) {
            // reportError is set after message 1 is sent but before refresh starts the worker, so
            // loadWeather on that thread sees it as true.
            handler.sendEmptyMessage(1);
            reportError = true;
            // Time and date are skipped; only the weather part is reloaded.
            refresh(false, false, true);
        } else if (action.equals(ACTION_DIALOG)) {
            // All three parts are reloaded so the saved style is drawn, then myWidget is asked to
            // show its dialog.
            refresh(true, true, true);
            myWidget.showWidgetDialog(context);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || action.equals("android.intent.action.DATE_CHANGED")
                || action.equals("android.intent.action.TIME_SET")
                || action.equals("android.intent.action.TIMEZONE_CHANGED")
                || action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_CHANGE_TIME_SET_24HOUR")
                || action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")
                || action.equals("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")
                || action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")
                || action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED")) {
            // Any of these can change the clock, the date, the 24-hour setting, the city or the
            // weather, so all three parts are refreshed.
            refresh(true, true, true);
        }
    }

    /**
     * Once a minute: a new day reloads everything, a new minute redraws the clock, and weather
     * older than three hours (or of another city) is loaded again.
     */
    public void checkUpdate() {
        // Formatted as yyyy-MM-dd, so equal strings mean the same calendar day in the default time
        // zone.
        String nowDate = dateFormat.format(System.currentTimeMillis());
        // currentDate starts empty, so the first check after the process starts reloads
        // everything.
        if (!currentDate.equals(nowDate)) {
            refresh(true, true, true);
        } else if (AppSettings.getInstance(context).getCityPairSecond().equals(widgetData.cityCode)
                && System.currentTimeMillis() - lastUpdateTime <= 60 * 60 * 3 * 1000) {
            // Same city and weather no older than three hours (10,800,000 ms): only a change of
            // minute redraws, and only the time part.
            if (!currentTime.equals(timeFormat.format(System.currentTimeMillis())))
                refresh(true, false, false);
        } else {
            // Another city is chosen, or the weather is over three hours old: time and weather
            // reload, and the date is kept.
            refresh(true, false, true);
        }
    }

    private void refresh(boolean time, boolean date, boolean weather) {
        // Each call starts its own thread, so two close broadcasts can run two workers at once on
        // different instances.
        new Weather2UpdateThread(this, time, date, weather).start();
    }

    public synchronized void updateShiChen() {
        Date date = new Date(System.currentTimeMillis());
        // Date.getHours gives 0 to 23 in the default time zone.
        int hour = date.getHours();
        // Each shichen is two hours from an odd hour: 23 and 0 are 子, 1 and 2 are 丑.
        widgetData.shiChen = shiChenNames[(hour + 1) / 2 % 12] + context.getString(R.string.shijian_shi);
        widgetData.minute = date.getMinutes();
        if (DateFormat.is24HourFormat(context)) {
            widgetData.amPm = 0;
            widgetData.hour = hour;
        } else {
            widgetData.amPm = hour < 12 ? 1 : 2;
            // On a 12-hour clock amPm is 1 before noon and 2 from noon on; hours 13 to 23 become 1
            // to 11 (15 gives 3), while 12 stays 12.
            widgetData.hour = hour < 13 ? hour : hour % 12;
        }
        // Computed from the raw 0 to 23 hour, whatever the clock format.
        amPmText = AppUtils.getAmPmText(context, hour);
    }

    public synchronized void updateLunar() {
        Calendar calendar = Calendar.getInstance();
        widgetData.year = calendar.get(Calendar.YEAR);
        widgetData.month = calendar.get(Calendar.MONTH) + 1;
        widgetData.day = calendar.get(Calendar.DATE);
        widgetData.weekName = weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        CnNongLiManager nongLiManager = new CnNongLiManager();
        // nl[1] and nl[2] index the month and day name tables from 1, nl[6] equal to 1 puts
        // R.string.run before the month, nl[3] goes to cyclicalm and nl[0] to AnimalsYear.
        long[] nl = nongLiManager.calGongliToNongli(widgetData.year, widgetData.month, widgetData.day);
        String nm = CnNongLiManager.lunarMonth[(int) nl[1] - 1];
        if (nl[6] == 1)
            nm = context.getString(R.string.run) + nm;
        widgetData.lunarMonth = nm;
        widgetData.lunarDay = CnNongLiManager.lunarDate[(int) nl[2] - 1];
        widgetData.ganZhiYear = nongLiManager.cyclicalm((int) nl[3]);
        widgetData.zodiac = nongLiManager.AnimalsYear((int) nl[0]);
    }

    /**
     * Loads the city's weather from the network, or its cached copy when that fails. Without a
     * city the widget invites adding one.
     */
    public synchronized void loadWeather(String city, String cityCode) {
        // Empty strings stand for no city; the checks below and updateWidgets test for them.
        widgetData.cityName = city == null ? "" : city;
        widgetData.cityCode = cityCode == null ? "" : cityCode;
        WeatherInfo w = null;
        // Name and code are both needed; with either one empty, w stays null and a new WeatherInfo
        // is used below.
        if (!widgetData.cityName.equals("") && !widgetData.cityCode.equals("")) {
            try {
                w = WeatherApi.getWeather(context, city, cityCode);
            } catch (Exception e) {
                e.printStackTrace();
                // Message 2 is sent only for a refresh the user tapped, and before the cache is
                // tried, so it is sent even if the cached copy then loads.
                if (reportError)
                    handler.sendEmptyMessage(2);
                try {
                    // A failure here as well leaves w null.
                    w = WeatherApi.loadCachedWeather(context, cityCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Cleared on every path, so one tapped refresh reports at most one failure.
        reportError = false;
        if (w == null)
            w = new WeatherInfo();
        if (w.dayForecasts.size() > 0) {
            // An index outside the list leaves the previous weather fields in widgetData as they
            // were.
            int i = w.getTodayWeatherIndex();
            if (i >= 0 && i < w.dayForecasts.size()) {
                ForecastDay today = w.dayForecasts.get(i);
                boolean isDay = AppUtils.isDaytime(today);
                widgetData.isDay = isDay;
                widgetData.weatherDesc = isDay ? today.dayType : today.nightType;
                // Both Celsius suffixes are stripped so updateWidgets can add a single ℃ after
                // low/high, e.g. "25°C" becomes "25".
                widgetData.highTemp = today.high.replace("°C", "").replace("℃", "");
                widgetData.lowTemp = today.low.replace("°C", "").replace("℃", "");
                widgetData.temperature = w.temperature;
                widgetData.wind = w.windDirection + w.wind;
                widgetData.updateTime = w.time;
                // The icon index comes from the day or night icon code, the description and the
                // day/night flag, and is then looked up in the altIconResIds table.
                int index = WeatherIconMapper.indexByCodeOrName(isDay ? today.dayIcon : today.nightIcon, widgetData.weatherDesc, AppUtils.getDayNightFlag(today));
                widgetData.weatherIcon = WeatherIconMapper.altIconResIds[index];
            }
        } else {
            // Fields not set here, such as temperature, wind, updateTime and isDay, keep their
            // last values.
            widgetData.weatherDesc = "请更新天气";
            widgetData.lowTemp = "";
            widgetData.highTemp = "";
            widgetData.weatherIcon = R.drawable.weather_no;
        }
    }

    /**
     * Draws every placed widget with widgetData and its own background style.
     */
    public synchronized void updateWidgets(Context context) {
        if (prefs == null)
            prefs = ECalendarPrefs.getInstance(context);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        // Each id is drawn on its own because its background comes from that widget's stored
        // style.
        int[] ids = awm.getAppWidgetIds(new ComponentName(context, myWidget_weather2.class));
        for (int i = 0; i < ids.length; i++) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_weather2);
            rv.setImageViewResource(R.id.img_widgetweather2_bg, myWidget.backgroundFor(prefs, ids[i]));
            // The clock is four digit images, e.g. 9:05 is 0, 9, 0, 5.
            rv.setImageViewResource(R.id.img_widgetweather2_h1, WeatherIconMapper.iconResIds[widgetData.hour / 10]);
            rv.setImageViewResource(R.id.img_widgetweather2_h2, WeatherIconMapper.iconResIds[widgetData.hour % 10]);
            rv.setImageViewResource(R.id.img_widgetweather2_m1, WeatherIconMapper.iconResIds[widgetData.minute / 10]);
            rv.setImageViewResource(R.id.img_widgetweather2_m2, WeatherIconMapper.iconResIds[widgetData.minute % 10]);
            // amPm 0 means a 24-hour clock, so no a.m./p.m. text is shown.
            rv.setTextViewText(R.id.tv_widgetweather2_shichen, widgetData.amPm == 0 ? widgetData.shiChen : amPmText + " " + widgetData.shiChen);
            rv.setTextViewText(R.id.tv_widgetweather2_date, widgetData.month + "月" + widgetData.day + "日 " + widgetData.weekName);
            rv.setTextViewText(R.id.tv_widgetweather2_lunar, widgetData.ganZhiYear + widgetData.zodiac + "年 " + widgetData.lunarMonth + widgetData.lunarDay);
            // Tested on widgetData's city rather than on the loaded weather, so a city without a
            // forecast still shows its name with the update prompt.
            if (widgetData.cityName.equals("") || widgetData.cityCode.equals("")) {
                rv.setTextViewText(R.id.tv_widgetweather2_city, "添加城市");
                rv.setTextViewText(R.id.tv_widgetweather2_weather, context.getString(R.string.widget_noCity));
                rv.setViewVisibility(R.id.tv_widgetweather2_temp, View.GONE);
                rv.setImageViewResource(R.id.img_widgetweather2_weather, R.drawable.weather_no);
            } else {
                rv.setTextViewText(R.id.tv_widgetweather2_city, widgetData.cityName);
                rv.setTextViewText(R.id.tv_widgetweather2_weather, widgetData.weatherDesc);
                rv.setViewVisibility(R.id.tv_widgetweather2_temp, View.VISIBLE);
                // An empty low temperature leaves the line blank instead of showing "/℃".
                rv.setTextViewText(R.id.tv_widgetweather2_temp, widgetData.lowTemp.equals("") ? "" : widgetData.lowTemp + "/" + widgetData.highTemp + "℃");
                rv.setImageViewResource(R.id.img_widgetweather2_weather, widgetData.weatherIcon);
            }

            Intent calendar = new Intent(context, ECalendar.class);
            calendar.putExtra(ECalendar.fromClassName, myWidget_weather2.class.getName());
            // The time in the action makes each Intent distinct, so an earlier PendingIntent with
            // the same request code is not reused.
            calendar.setAction("action_weather2_time_" + System.currentTimeMillis());
            calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rv.setOnClickPendingIntent(R.id.ll_widgetweather2_time, PendingIntent.getActivity(context, 0, calendar, PendingIntent.FLAG_IMMUTABLE));
            Intent weather = new Intent(context, ECalendar.class);
            weather.putExtra(ECalendar.fromClassName, myWidget_weather2.class.getName());
            // This extra is the only thing that sets the weather tap apart from the clock tap,
            // which opens the same activity.
            weather.putExtra(SplashView.startActivityExtra, 2);
            weather.setAction("action_weather2_weather_" + System.currentTimeMillis());
            weather.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rv.setOnClickPendingIntent(R.id.img_widgetweather2_weather, PendingIntent.getActivity(context, 0, weather, PendingIntent.FLAG_IMMUTABLE));
            // These two taps come back to this provider as broadcasts rather than opening an
            // activity.
            rv.setOnClickPendingIntent(R.id.ll_widgetweather2_city, broadcast(context, ACTION_CHANGE_CITY));
            rv.setOnClickPendingIntent(R.id.tv_widgetweather2_refresh, broadcast(context, ACTION_REFRESH));
            awm.updateAppWidget(ids[i], rv);
        }
    }

    private PendingIntent broadcast(Context context, String action) {
        // Addressed to this receiver, so it arrives whatever the platform's broadcast limits.
        Intent intent = new Intent(context, myWidget_weather2.class);
        // Every broadcast uses request code 0 and differs only by action, which keeps the city and
        // refresh PendingIntents apart.
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
