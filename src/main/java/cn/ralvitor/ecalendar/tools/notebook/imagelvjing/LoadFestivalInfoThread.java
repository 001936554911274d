package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.Calendar;

class LoadFestivalInfoThread extends Thread {

	final DealImageActivity activity;
	final String path;
	final AppSettings calendarData;
	final int year;
	final int month;
	final int day;

	LoadFestivalInfoThread(DealImageActivity activity, String path,
			AppSettings calendarData, int year, int month, int day) {
		super();
		this.activity = activity;
		this.path = path;
		this.calendarData = calendarData;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public void run() {
		// The fields are cleared before the request, so a failure leaves them empty rather than
		// stale. Any exception is swallowed below.
		activity.note.tempHigh = "";
		activity.note.tempLow = "";
		activity.note.weather = "";
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

		try {
			WeatherInfo info = WeatherApi.getWeather(
					activity.getApplicationContext(), path,
					calendarData.getCityPairSecond());
			if (info.dayForecasts.size() > 0 && year == currentMonth + 1) {
				int pos = info.getDayIndex(month, year, day);
				// getDayIndex returning -1 means no match. The index is also checked against the
				// forecast list size.
				if (pos != -1 && pos < info.dayForecasts.size()) {
					ForecastDay forecastDay = info.dayForecasts.get(pos);
					// An empty low or high value leaves that field as an empty string.
					if (!forecastDay.low.equals("")) {
						activity.note.tempLow = forecastDay.low;
					}
					if (!forecastDay.high.equals("")) {
						activity.note.tempHigh = forecastDay.high;
					}

					// Daytime uses the day weather type and night uses the night type.
					if (AppUtils.isDayTime(forecastDay)) {
						if (!forecastDay.dayType.equals("")) {
							String temp  = forecastDay.dayType;
							activity.note.weather = temp;
						}
					} else {
						if (!forecastDay.nightType.equals("")) {
							String temp  = forecastDay.nightType;
							activity.note.weather = temp;
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}
}
