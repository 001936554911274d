/*
 * Queues weather loads on a single-thread executor, so requests run one at a time in submission
 * order. Each request gets a Handler created on the calling thread, so listener callbacks come
 * back on that thread. getInstance keeps one shared manager built from the application context.
 * requestData enqueues a LoadTask and requestBatch enqueues one FetchTask per city. Tasks call
 * back into fetchData, which goes to the network only when offline mode is off and Wi-Fi or mobile
 * data is connected.
 */
package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.os.Handler;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.api.WeatherApi;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs weather requests on a single-thread executor and reports their
 * progress and results through a handler of the calling thread.
 */
public class AsyncLoadManager {
	private static AsyncLoadManager instance;
	private BlockingQueue<Runnable> taskQueue;
	public ThreadPoolExecutor executor;

	private AppSettings dbHelper;
	Context context;

	/**
	 * Read by fetchData on the executor thread and written by setOfflineMode from callers; when
	 * true, every fetch returns null without touching the network.
	 */
	boolean offlineMode = false;

	private AsyncLoadManager(Context c) {
		context = c;
		dbHelper = AppSettings.getInstance(c);
		taskQueue = new LinkedBlockingQueue<Runnable>();
		if (executor == null) {
			// One core and one maximum thread with an unbounded queue means tasks never run in
			// parallel and are taken in FIFO order.
			executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
					taskQueue);
		}
	}

	public static AsyncLoadManager getInstance(Context c) {
		if (instance == null) {
			// Only the application context is stored, so the long-lived singleton does not keep a
			// caller's Activity alive.
			instance = new AsyncLoadManager(c.getApplicationContext());
		}
		return instance;
	}

	synchronized public void requestData(String city, String cityId,
			int requestId, LoadListener callback) {

		// A no-argument Handler binds to the current thread's Looper, so this method must be
		// called from a thread that has one, usually the main thread.
		Handler uiLooper = new Handler();
		if (executor == null)
			executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
					taskQueue);

		Runnable task = new LoadTask(this, uiLooper, callback, city,
				requestId, cityId);
		executor.execute(task);
	}

	public void requestBatch(ArrayList<CityInfo> cityArray, LoadListener cb) {
		Handler uiLooper = new Handler();

		int tasknum = cityArray.size();

		if (executor == null)
			executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
					taskQueue);

		for (int i = 0; i < tasknum; ++i) {
			// Every task receives the whole list, its own index and the total count, so each one
			// handles a single city.
			Runnable task = new FetchTask(this, cb, cityArray, i, uiLooper,
					tasknum);
			executor.execute(task);
		}
	}

	/**
	 * Returns null when offline mode is on, when neither connection is up, or when the API call
	 * throws; LoadTask reports null as a failure.
	 */
	final WeatherInfo fetchData(Context context, String cityKey, String city) {
		WeatherInfo res = null;
		if (!offlineMode
				&& (NetworkUtils.isWifiConnected(context) || NetworkUtils
						.isMobileConnected(context))) {
			try {
				res = WeatherApi.requestWeather(context, cityKey, city);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public void setOfflineMode(boolean offlineMode) {
		this.offlineMode = offlineMode;
	}

	public boolean isOfflineMode() {
		return offlineMode;
	}

	public interface LoadListener {
		public void onStart(String city, int requestId);

		public void onSuccess(String city, int requestId, WeatherInfo weatherInfo);

		public void onError(String city, int requestId);

		public void onFinish(String city, int requestId);
	}

}
