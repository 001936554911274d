package cn.ralvitor.ecalendar.common;

import android.os.Handler;

import cn.ralvitor.ecalendar.bean.DayInfo;

import java.util.ArrayList;

/**
 * Loads one month's days off the main thread. The raw days are cached under cacheKey before
 * preparation.
 */
class ListLoadTask implements Runnable {

	final ApplicationManager manager;
	final int year;
	final int month;
	final String cacheKey;
	final boolean forceRefresh;
	final ApplicationManager.MonthLoadTask callback;
	final Handler handler;
	final ApplicationManager.DataCallback loadListener;

	ListLoadTask(ApplicationManager manager, int year, int month, String cacheKey, boolean forceRefresh,
			ApplicationManager.MonthLoadTask callback, Handler handler, ApplicationManager.DataCallback loadListener) {
		this.manager = manager;
		this.year = year;
		this.month = month;
		this.cacheKey = cacheKey;
		this.forceRefresh = forceRefresh;
		this.callback = callback;
		this.handler = handler;
		this.loadListener = loadListener;
	}

	@Override
	public void run() {
		ArrayList<DayInfo> days = manager.dataLoader.loadMonthDays(manager.getApplicationContext(), year, month, false, true);
		manager.monthCache.put(cacheKey, days);
		ArrayList events = manager.padMonthDays(year, month, days, forceRefresh);
		// The callback always receives the days. The prepared events reach the handler's thread
		// only when a handler was given.
		callback.execute(new ArrayList[] { days });
		if (handler != null) {
			handler.post(new ListUpdateRunnable(this, events));
		}
	}
}
