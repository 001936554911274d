package cn.ralvitor.ecalendar.service;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.WeatherAlarmPrefs;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Code 1 refreshes the notification; code 2 decides on warning and weather notices. Each stops the
 * service afterwards.
 */
class NotificationHandler extends Handler
{
  NotificationHandler(NotificationService service)
  {
    this.service = service;
  }

  final NotificationService service;

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what) {
      case 1:
        try {
        	this.service.updateNotification();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The service stops even when the update threw.
        this.service.stopSelf();
        break;
      case 2:
        AppSettings settings = AppSettings.getInstance(this.service);
        WeatherAlarmPrefs weatherAlarmPrefs = WeatherAlarmPrefs.getInstance(this.service);

        String cityName = settings.getCityPairSecond();

        // Day key in yyyy-MM-dd form, formatted in the default locale.
        String ymd = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // When the stored day differs from today, all per-day records are cleared once.
        if (!weatherAlarmPrefs.getYearMonthDate().equals(ymd)) {
        	weatherAlarmPrefs.clearPreferences();
        	weatherAlarmPrefs.setYearMonthDate(ymd);
        }

        // Key is "yyyy-MM-dd+cityName", so each kind of notice shows at most once per city per
        // day.
        String notifyKey = ymd + "+" + cityName;
        Calendar cal = Calendar.getInstance();
        int now = cal.get(Calendar.HOUR_OF_DAY);

        // Warnings show only from 07:00 to 19:59, and only when a warning exists.
        if ((now >= 7) && (now < 20) && 
          (this.service.almanacInfo != null) && 
          (!notifyKey.equals(weatherAlarmPrefs.getLastNotificationAlarm(cityName)))) {
        	// Recorded before showing, so a repeat message the same day shows nothing.
        	weatherAlarmPrefs.setLastNotificationAlarm(cityName, notifyKey);

        	this.service.showMessageNotification(1, this.service.almanacInfo.alarmType + this.service.almanacInfo.alarmDegree + "预警", this.service.almanacInfo.alarmText, this.service.almanacInfo.time);
        }

        // Tomorrow's outlook is checked only from 18:00 to 19:59.
        if ((this.service.forecast != null) && 
          (now >= 18) && (now < 20)) {
          if (!notifyKey.equals(weatherAlarmPrefs.getLastNotificationWeather(cityName))) {
            // The first matching rule wins. Rain or snow in tomorrow's day text comes before the
            // temperature rules.
            if ((this.service.extraText.contains("雨")) || (this.service.extraText.contains("雪"))) {
              weatherAlarmPrefs.setLastNotificationWeather(cityName, notifyKey);

              this.service.showMessageNotification(2, this.service.getResources().getString(R.string.ecalendar_notice), 
            		  String.format(this.service.getResources().getString(R.string.weather_notice_1), new Object[] { settings.getCityPairFirst(), this.service.extraText }), this.service.almanacInfo == null ? "" : this.service.almanacInfo.time);
            }
            else if ((this.service.pendingFlag - this.service.pendingCount > 10) && (this.service.pendingCount < 18)) {
              // Reached when today's high beats tomorrow's by more than 10 and tomorrow's is under
              // 18, e.g. 30 and 17 (drop 13).
              weatherAlarmPrefs.setLastNotificationWeather(cityName, notifyKey);

              this.service.showMessageNotification(2, this.service.getResources().getString(R.string.ecalendar_notice), 
            		  String.format(this.service.getResources().getString(R.string.weather_notice_2), new Object[] { settings.getCityPairFirst(), this.service.retryCount, this.service.pendingCount }), this.service.almanacInfo == null ? "" : this.service.almanacInfo.time);
            }
            else if (this.service.pendingCount > 35) {
              // Reached when tomorrow's high is above 35.
              weatherAlarmPrefs.setLastNotificationWeather(cityName, notifyKey);

              this.service.showMessageNotification(2, this.service.getResources().getString(R.string.ecalendar_notice), 
            		  String.format(this.service.getResources().getString(R.string.weather_notice_3), new Object[] { settings.getCityPairFirst(), this.service.pendingCount }), this.service.almanacInfo == null ? "" : this.service.almanacInfo.time);
            }
            else if (this.service.pendingCount < 0) {
              // Reached when tomorrow's high is below 0.
              weatherAlarmPrefs.setLastNotificationWeather(cityName, notifyKey);

              this.service.showMessageNotification(2, this.service.getResources().getString(R.string.ecalendar_notice), 
            		  String.format(this.service.getResources().getString(R.string.weather_notice_4), new Object[] { settings.getCityPairFirst(), this.service.pendingCount }), this.service.almanacInfo == null ? "" : this.service.almanacInfo.time);
            }
          }
        }
        // Code 2 always ends by stopping the service.
        this.service.stopSelf();
    }
  }
}
