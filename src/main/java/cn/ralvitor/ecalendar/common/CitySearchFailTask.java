package cn.ralvitor.ecalendar.common;

/**
 * Same routing as a null list in CitySearchResultTask. Search type goes to the callback and gps
 * type goes to all listeners; other types are ignored.
 */
class CitySearchFailTask implements Runnable {

	final LocationHelper helper;
	final String keyword;
	final LocationHelper.CityListCallback callback;

	CitySearchFailTask(LocationHelper helper, String keyword, LocationHelper.CityListCallback callback) {
		this.helper = helper;
		this.keyword = keyword;
		this.callback = callback;
	}

	@Override
	public void run() {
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
	}
}
