package cn.ralvitor.ecalendar.service;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar2.R;

/**
 * Fills NotificationService's weather fields on its own thread, then reports through
 * service.handler.
 */
class WeatherRefreshThread extends Thread {
  final boolean useLocation;
  final NotificationService service;
  final boolean notifyUi;

  WeatherRefreshThread(NotificationService service, boolean useLocation, boolean notifyUi) {
    this.service = service;
    this.useLocation = useLocation;
    this.notifyUi = notifyUi;
  }

  @Override
  public void run() {
    try {
      // Online, useLocation chooses requestWeather or getWeather; offline only the cache is read.
      if (AppUtils.isNetworkAvailable(this.service)) {
        if (this.useLocation) {
          this.service.weatherData = WeatherApi.requestWeather(this.service.getApplicationContext(), this.service.city, this.service.region);
        } else {
          this.service.weatherData = WeatherApi.getWeather(this.service.getApplicationContext(), this.service.city, this.service.region);
        }
      } else {
        this.service.weatherData = WeatherApi.loadCachedWeather(this.service.getApplicationContext(), this.service.region);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A null result or a nonzero status falls back to the cache, so a failed request still shows
    // cached data.
    if ((this.service.weatherData == null) || (this.service.weatherData.status != 0)) {
        this.service.weatherData = WeatherApi.loadCachedWeather(this.service.getApplicationContext(), this.service.region);
    }

    // From here weatherData is never null.
    if (this.service.weatherData == null) {
    	this.service.weatherData = new WeatherInfo();
    }

    int daysCount = this.service.weatherData.dayForecasts.size();

    // No forecast days show the update_fail text.
    if (daysCount > 0) {
      int todayIndex = this.service.weatherData.getTodayWeatherIndex();
      // An index at or past the end means no entry for today, and noData is shown.
      if (todayIndex < daysCount) {
        ForecastDay today = this.service.weatherData.dayForecasts.get(todayIndex);
        int iconIndex;
        // Day and night use different icon inputs; iconIndex must fall inside altIconResIds.
        if (AppUtils.isDaytime(today)) {
          iconIndex = WeatherIconMapper.indexByCodeOrName(today.dayIcon, today.dayType, AppUtils.useAltDayIcon(today));

          this.service.smallIconRes = WeatherIconMapper.altIconResIds[iconIndex];
          this.service.weatherImageRes = WeatherIconMapper.altIconResIds[iconIndex];
          this.service.weatherText = today.dayType;
        } else {
          iconIndex = WeatherIconMapper.indexByCodeOrName(today.nightIcon, today.nightType, false);

            this.service.smallIconRes = WeatherIconMapper.altIconResIds[iconIndex];

          this.service.weatherImageRes = WeatherIconMapper.altIconResIds[iconIndex];

          this.service.weatherText = this.service.weatherData.dayForecasts.get(todayIndex).nightType;
        }

        this.service.highTemp = today.high;
        // Only the low loses "°C" or "℃"; the high keeps its unit, e.g. "19℃" becomes "19".
        this.service.lowTemp = today.low.replace("°C", "").replace("℃", "");

        if (this.service.weatherData.airQuality != null) {
        	// aqi should be an integer string; if parsing fails, airText keeps its earlier value.
        	try {
        		this.service.airText = this.service.weatherData.airQuality.aqi + this.service.getAirQualityLevel(Integer.parseInt(this.service.weatherData.airQuality.aqi));
        	} catch (NumberFormatException e) {
        		e.printStackTrace();
        	}
        }

        this.service.temperature = this.service.weatherData.temperature;

        if (this.service.weatherData.alarm != null) {
        	this.service.almanacInfo = this.service.weatherData.alarm;
        }

        try {
        	// Today's high as an int, e.g. "28℃" gives 28. If parsing here fails, forecast and the
        	// counts keep their earlier values.
        	this.service.pendingFlag = Integer.valueOf(today.high.replace("°C", "").replace("℃", ""));
          // Tomorrow is the entry after today; with none, forecast is null and the evening weather
          // notice is skipped.
          if (todayIndex + 1 < daysCount) {
        	  this.service.forecast = this.service.weatherData.dayForecasts.get(todayIndex + 1);
            
        	  this.service.extraText = this.service.forecast.dayType;
        	  // retryCount is tomorrow's low and pendingCount tomorrow's high.
        	  this.service.retryCount = Integer.valueOf(this.service.forecast.low.replace("°C", "").replace("℃", ""));
        	  this.service.pendingCount = Integer.valueOf(this.service.forecast.high.replace("°C", "").replace("℃", ""));
          } else {
        	  this.service.forecast = null;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        this.service.smallIconRes = R.drawable.weather_no;
        this.service.weatherImageRes = R.drawable.weather_no;
        this.service.weatherText = this.service.getString(R.string.noData);
      }

    } else {
    	this.service.smallIconRes = R.drawable.weather_no;
    	this.service.weatherImageRes = R.drawable.weather_no;
    	this.service.weatherText = this.service.getString(R.string.update_fail);
    }

    // Code 1 is sent only when notifyUi is set; code 2 is always sent.
    if (this.notifyUi) {
    	this.service.handler.sendEmptyMessage(1);
    }

    this.service.handler.sendEmptyMessage(2);
  }
}
