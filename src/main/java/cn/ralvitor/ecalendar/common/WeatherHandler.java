package cn.ralvitor.ecalendar.common;

import android.os.Handler;
import android.os.Message;

class WeatherHandler extends Handler {

	final WeatherLoader loader;

	WeatherHandler(WeatherLoader loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			loader.notifyCallback();
			break;
		case 3:
			// The broadcast follows a network update after 300 ms. Message 1 is ignored.
			postDelayed(new WeatherBroadcastTask(this), 300L);
			break;
		default:
			break;
		}
	}

}
