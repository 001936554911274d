package cn.ralvitor.ecalendar.common;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {

	final LocationHelper helper;

	LocationHandler(LocationHelper helper) {
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Message 1 comes from LocationResolveTask. The location is persisted first, then every
		// listener is notified and cleared, so the next request must register again.
		case 1:
			AppSettings.getInstance(helper.context).setLocationJson(helper.city, helper.countryName, helper.district, helper.provinceName,
					helper.latitude, helper.longitude, helper.address);

			if (helper.listeners != null && helper.listeners.size() > 0) {
				for (LocationHelper.LocationCallback listener : helper.listeners.values()) {
					listener.onLocationUpdated(helper.city, helper.countryName, helper.district, helper.provinceName, helper.latitude,
							helper.longitude, helper.address);
				}

				helper.listeners.clear();
			}

			break;
		default:
			break;
		}
	}

}
