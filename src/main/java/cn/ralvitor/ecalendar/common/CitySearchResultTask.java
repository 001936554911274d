package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.bean.CityInfo;

import java.util.ArrayList;

/**
 * Runs on the helper's handler; keyword holds the search type. For search type, the callback gets
 * the list or a failure. For gps type, a null list reports failure to all listeners, and a list
 * with cities gives them its first city.
 */
class CitySearchResultTask implements Runnable {

	final LocationHelper helper;
	final ArrayList cities;
	final String keyword;
	final LocationHelper.CityListCallback callback;

	CitySearchResultTask(LocationHelper helper, ArrayList cities, String keyword, LocationHelper.CityListCallback callback) {
		this.helper = helper;
		this.cities = cities;
		this.keyword = keyword;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (cities == null) {// failed
			if (keyword.equals(LocationHelper.searchType)) {// search city
				if (callback != null) {
					callback.onCityListFailed();
				}
			} else if (keyword.equals(LocationHelper.gpsType)) {
				if (helper.listeners != null && helper.listeners.size() > 0) {
					for (LocationHelper.LocationCallback listener : helper.listeners.values()) {
						listener.onLocationFailed();
					}
				}
			}
		} else {
			if (keyword.equals(LocationHelper.searchType)) {// search city

				if (callback != null) {
					callback.onCityListLoaded(cities);
				}
			} else if (keyword.equals(LocationHelper.gpsType) && cities.size() > 0) {
				if (helper.listeners != null && helper.listeners.size() > 0) {
					for (LocationHelper.LocationCallback listener : helper.listeners.values()) {
						listener.onLocationResolved((CityInfo) cities.get(0));
					}
				}
			}
		}
	}
}
