package cn.ralvitor.ecalendar.service;

import cn.ralvitor.ecalendar.api.WeatherApi;

class WeatherFetchThread extends Thread {
  final String cityKey;
  final String cityName;
  final LocationCallback callback;

  WeatherFetchThread(LocationCallback callback, String name, String key) {
    this.callback = callback;
    this.cityName = name;
    this.cityKey = key;
  }

  @Override
  public void run() {
    try {
      WeatherApi.requestWeather(this.callback.service, this.cityName, this.cityKey);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    // Code 4 is sent whether the request succeeded or threw.
    this.callback.service.mainHandler.sendEmptyMessage(4);
  }
}
