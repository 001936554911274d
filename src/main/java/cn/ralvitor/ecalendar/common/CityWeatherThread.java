package cn.ralvitor.ecalendar.common;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.api.WeatherApi;

class CityWeatherThread extends Thread {

	final WeatherLoader loader;
	final String cityID;
	final String cityPY;

	CityWeatherThread(WeatherLoader loader, String cityID, String cityPY) {
		this.loader = loader;
		this.cityID = cityID;
		this.cityPY = cityPY;
	}

	/**
	 * Network only, with no cache or almanac. No handler message is sent, so the result is left
	 * only in loader.weather. An exception keeps the previous value.
	 */
	@Override
	public void run() {
		if (!TextUtils.isEmpty(cityID)) {
			try {
				loader.weather = WeatherApi.requestWeather(loader.context, cityPY, cityID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			loader.weather = null;
		}
	}
}
