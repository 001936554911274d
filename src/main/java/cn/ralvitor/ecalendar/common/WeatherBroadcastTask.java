package cn.ralvitor.ecalendar.common;

import android.content.Intent;

class WeatherBroadcastTask implements Runnable {

	final WeatherHandler handler;

	WeatherBroadcastTask(WeatherHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Receivers must filter on this exact action string. The application context is used, so
		// sending does not depend on the loader's context.
		Intent intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
		ApplicationManager.appContext.sendBroadcast(intent);
	}
}
