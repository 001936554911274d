package cn.ralvitor.ecalendar.common;

import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

class LocationResolveTask implements Runnable {

	final LocationHelper helper;
	final AMapLocation location;

	LocationResolveTask(LocationHelper helper, AMapLocation location) {
		this.helper = helper;
		this.location = location;
	}

	@Override
	public void run() {
		// Gives this worker thread a looper; loop is never called.
		Looper.prepare();
		// Removes every 市 from the city name. Every 区 and 县 is removed from the district.
		helper.city = location.getCity().replace("市", "");
		helper.district = location.getDistrict();
		if (!TextUtils.isEmpty(helper.district))
			helper.district = helper.district.replace("区", "").replace("县", "");
		// Without a district no search runs, and the helper's fields keep their earlier values.
		if (!TextUtils.isEmpty(helper.district)) {
			helper.longitude = String.valueOf(location.getLongitude());
			helper.latitude = String.valueOf(location.getLatitude());
			helper.address = location.getAddress();
			String[] values = helper.searchCity(LocationHelper.gpsType, helper.district, helper.latitude, helper.longitude,
					null, location.getAdCode());
			if (values != null) {
				helper.provinceName = values[0];
				helper.countryName = values[1];
				helper.district = values[2];
			}
			
			
			// Each empty field is filled from its partner, so if either field of a pair is set,
			// both end up set.
			if(TextUtils.isEmpty(helper.city)){
				helper.city = helper.district;
			}
			
			if(TextUtils.isEmpty(helper.district)){
				helper.district = helper.city;
			}
			
			if(TextUtils.isEmpty(helper.countryName)){
				helper.countryName = helper.provinceName;
			}
			
			if(TextUtils.isEmpty(helper.provinceName)){
				helper.provinceName = helper.countryName;
			}
			
		}
		// Success is judged on provinceName alone.
		if (!TextUtils.isEmpty(helper.provinceName)) {
			helper.handler.sendEmptyMessage(1);
		} else {
			helper.handler.post(new LocationFailTask(this));
		}
	}
}
