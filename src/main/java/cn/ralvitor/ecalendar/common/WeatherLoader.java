package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.os.Handler;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;

/**
 * Loads weather on a background thread. Today's forecast is delivered to the callback on the
 * handler's thread.
 */
public class WeatherLoader {

	protected ApplicationManager manager = null;

	public WeatherLoader(Context context, ApplicationManager manager, WeatherCallback callback, int requestType) {
		this.context = context;
		this.manager = manager;
		this.callback = callback;
		init(requestType);
	}

	public interface WeatherCallback {
		void onWeatherReady(ForecastDay info);
	}

	private WeatherCallback callback = null;
	AppSettings settings;
	Context context;

	/**
	 * Fetches the given city straight from the network, skipping the cache and the almanac.
	 */
	public WeatherLoader(Context context, ApplicationManager manager, WeatherCallback callback, String cityID, String cityPY) {
		this.context = context;
		this.manager = manager;
		this.callback = callback;
		settings = AppSettings.getInstance(context);
		fetchWeatherByCity(cityID, cityPY);
	}

	/**
	 * Mirror the codes the threads send as literals: 1 failure, 2 success, 3 network update.
	 */
	private final int failWhat = 1;
	private final int successWhat = 2;
	private final int updateWhat = 3;

	private void init(int requestType) {
		settings = AppSettings.getInstance(context);
		fetchWeather(requestType);
	}

	WeatherInfo weather;

	public synchronized void fetchWeather(int requestType) {
		new WeatherFetchThread(this, requestType).start();
	}

	public synchronized void fetchWeatherByCity(String cityID, String cityPY) {
		new CityWeatherThread(this, cityID, cityPY).start();
	}

	/**
	 * Bound to the looper of the thread that constructs the loader.
	 */
	Handler handler = new WeatherHandler(this);

	final void notifyCallback() {
		if (callback != null && weather != null) {
			int index = weather.getTodayWeatherIndex();
			// Index -1, meaning today was not found, falls back to the first day. An index past
			// the end of the list delivers nothing.
			index = (index == -1) ? 0 : index;

			if (weather.dayForecasts != null && index < weather.dayForecasts.size()) {
				ForecastDay today = weather.dayForecasts.get(index);
				callback.onWeatherReady(today);
			}
		}
	}

}
