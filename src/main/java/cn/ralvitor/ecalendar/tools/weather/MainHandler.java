/*
 * Handles messages on the thread whose looper was current when it was created. Message code 0
 * loads both neighbouring pages of the city flow view, and all other codes are ignored.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final WeatherMainActivity activity;

	MainHandler(WeatherMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 0:
			activity.loadPreviousPage();
			activity.loadNextPage();
			break;
		}
	}
}
