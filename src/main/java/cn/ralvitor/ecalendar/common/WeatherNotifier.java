package cn.ralvitor.ecalendar.common;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.SplashView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;
import java.util.Random;

public class WeatherNotifier {
    private static final String ACTION_CHECK_WEATHER_NOTICE = "cn.ralvitor.ecalendar_ACTION_CHECK_WEATHER_NOTICE";
    private static final int NOTIFY_ID = -90200;
    private static WeatherNotifier instance = null;
    Context context;

    public WeatherNotifier(Context context) {
        this.context = context;
    }

    public static WeatherNotifier getInstance(Context context) {
        if (instance == null) {
            Context appCtx = context.getApplicationContext();
            instance = new WeatherNotifier(appCtx);
        }
        return instance;
    }

    public void scheduleWeatherNotice() {
        ECalendarPrefs prefs = ECalendarPrefs.getInstance(context);
        boolean shouldSchedule = false;
        // -1 means the user has not chosen, so the server setting decides
        int state = prefs.getWeatherNoticeState();
        if (state == -1) {
            shouldSchedule = prefs.isWeatherNoticeFromNet();
        } else if (state == 1) {
            shouldSchedule = true;
        }
        if (!shouldSchedule) return;

        int scheduledTime = prefs.getWeatherNoticeTime();
        if (scheduledTime == -1) {
            // pick a random minute of the day within the server-given window
            int minMinutes = prefs.getWeatherNoticeTimeFromNetStart();
            int maxMinutes = prefs.getWeatherNoticeTimeFromNetEnd();
            if (minMinutes == -1 || maxMinutes == -1) return;
            int delta = maxMinutes - minMinutes + 1;
            Random random = new Random();
            int randomTime = minMinutes + random.nextInt(delta);
            scheduleAlarm(NOTIFY_ID, randomTime / 60, randomTime % 60);
        } else {
            scheduleAlarm(NOTIFY_ID, scheduledTime / 60, scheduledTime % 60);
        }
    }

    private void scheduleAlarm(int requestCode, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        if (cal.getTimeInMillis() < System.currentTimeMillis()) return;

        int[] today = AppUtils.getTodayDate();
        String todayKey = today[0] + "-" + today[1] + "-" + today[2];
        String lastNotified = ECalendarPrefs.getInstance(context).getWeatherHasNoticeDate();
        if (lastNotified.equals(todayKey)) return;

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_CHECK_WEATHER_NOTICE);
        intent.putExtra("", requestCode);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AppUtils.setAlarm(am, AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
    }

    public void cancelAlarm() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_CHECK_WEATHER_NOTICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, NOTIFY_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);
    }

    public synchronized void fetchWeather(boolean forceRefresh, Handler callbackHandler) {
        String city = AppSettings.getInstance(context).getCityPairFirst();
        String cityId = AppSettings.getInstance(context).getCityPairSecond();
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(cityId)) return;
        new NotifyWeatherFetchThread(this, forceRefresh, city, cityId, callbackHandler).start();
    }

    public void showWeatherNotification(Context context, String content, int largeIconResId, int iconResId) {
        int[] today = AppUtils.getTodayDate();
        String todayKey = today[0] + "-" + today[1] + "-" + today[2];
        String lastNotified = ECalendarPrefs.getInstance(context).getWeatherHasNoticeDate();
        if (lastNotified.equals(todayKey)) return;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = iconResId;
        notification.tickerText = content;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 300;

        Intent launchIntent = new Intent(context, ECalendar.class);
        launchIntent.putExtra(ECalendar.fromClassName, WeatherNotifier.class.getName());
        launchIntent.setAction("action" + System.currentTimeMillis());
        launchIntent.putExtra(SplashView.startActivityExtra, 1);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingContent = PendingIntent.getActivity(context, 0, launchIntent, 0);

        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_weather_notice);
        int fontColor = AppUtils.getNotificationTextColor();
        if (fontColor != -100) {
            notification.contentView.setTextColor(R.id.tv_content, fontColor);
        }
        notification.contentView.setTextViewText(R.id.tv_content, content);
        notification.contentView.setImageViewResource(R.id.iv_weather, largeIconResId);
        notification.contentIntent = pendingContent;
        nm.notify(NOTIFY_ID, notification);
        ECalendarPrefs.getInstance(context).setWeatherHasNoticeDate(todayKey);
    }

    String getEnvironmentLevel(int aqi) {
        String[] levels = context.getResources().getStringArray(R.array.weather_enviroment_level);
        String result = "";
        if (aqi <= 50) result = levels[0];
        else if (aqi > 50 && aqi <= 100) result = levels[1];
        else if (aqi > 100 && aqi <= 150) result = levels[2];
        else if (aqi > 150 && aqi <= 200) result = levels[3];
        else if (aqi > 200 && aqi <= 300) result = levels[4];
        else if (aqi > 300 && aqi <= 500) result = levels[5];
        return result;
    }
}
