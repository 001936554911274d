package cn.ralvitor.ecalendar.common;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.api.WeatherApi;

class WeatherFetchThread extends Thread {

	final WeatherLoader loader;
	final int requestType;

	WeatherFetchThread(WeatherLoader loader, int requestType) {
		this.loader = loader;
		this.requestType = requestType;
	}

	@Override
	public void run() {
		String cityID = loader.settings.getCityPairSecond();
		String cityPY = loader.settings.getCityPairFirst();
		if (!TextUtils.isEmpty(cityID)) {
			try {
				// 网络
				boolean fetchNet = true;
				// Type 0 first tries the in-memory almanac and reuses it while it is younger than
				// the update interval. With a 3,600,000 ms interval, an age of exactly one hour
				// refetches because the check is >=.
				if (requestType == 0) {
					loader.weather = loader.manager.getAlmanac();
					if (loader.weather == null || System.currentTimeMillis() - loader.weather.updateTime >= loader.settings.getUpdateInterval()) {
						fetchNet = true;
					} else {
						fetchNet = false;
					}
				}

				// 天气缓存 或者fetchNet的情况（存入）
				if (fetchNet) {
					// The almanac is updated with whatever the disk cache returned, even null or
					// stale data, before any network request.
					loader.weather = WeatherApi.loadCachedWeather(loader.context, cityID);
					if (loader.weather == null || System.currentTimeMillis() - loader.weather.updateTime >= loader.settings.getUpdateInterval()) {
						fetchNet = true;
					} else {
						fetchNet = false;
					}
					loader.manager.updateAlmanac(loader.weather, requestType == 1);
				}

				if (fetchNet) {
					loader.weather = WeatherApi.requestWeather(loader.context, cityPY, cityID);
					loader.manager.updateAlmanac(loader.weather, requestType == 1);
					// Sent only after a network fetch; it triggers the update broadcast.
					loader.handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// On any error the loader falls back to cached weather. A second failure
					// leaves weather as it was.
					loader.weather = WeatherApi.loadCachedWeather(loader.context, cityID);
					loader.manager.updateAlmanac(loader.weather, requestType == 1);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} else {
			loader.weather = null;
		}

		// Every run ends with message 1 or 2.
		if (loader.weather == null) {
			loader.handler.sendEmptyMessage(1);
		} else {
			loader.handler.sendEmptyMessage(2);
		}
	}
}
