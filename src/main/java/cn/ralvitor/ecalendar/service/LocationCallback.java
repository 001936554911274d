package cn.ralvitor.ecalendar.service;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.LocationHelper;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

class LocationCallback implements LocationHelper.LocationCallback {
  LocationCallback(MyService service) {
    this.service = service;
  }

  final MyService service;

  @Override
  public void onLocationUpdated(String latitude, String longitude, String cityName, String cityCode, String provinceName, String regionName, String address) {
    AppSettings settings = AppSettings.getInstance(this.service.getApplicationContext());
    // With a null or empty city code nothing is stored and no fetch starts.
    if (!TextUtils.isEmpty(cityCode)) {
      CalendarDbManager.getInstance(this.service);
      settings.setCityPair(cityName, cityCode);
      // The cache entry for the new city is written with blank data and time 0 before the fetch.
      CalendarDbManager.getInstance(this.service.getApplicationContext()).saveWeatherCache(cityCode, cityName, "", 0L);
      // The network request runs on its own thread, not the caller's.
      new WeatherFetchThread(this, cityName, cityCode).start();
    }
  }

  @Override
  public void onLocationResolved(CityInfo cityInfo) {
  }

  @Override
  public void onLocationFailed() {
    // Failure only posts code 3 to periodicHandler.
    this.service.periodicHandler.sendEmptyMessage(3);
  }
}
