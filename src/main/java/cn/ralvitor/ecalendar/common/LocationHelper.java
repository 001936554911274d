package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton that takes a single location fix and then resolves the city through the
 * city API on a worker thread. Results go to every LocationCallback registered by id.
 */
public class LocationHelper implements View.OnClickListener, AMapLocationListener {

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	public interface LocationCallback {
		void onLocationResolved(CityInfo city);

		void onLocationFailed();

		void onLocationUpdated(String city, String country, String district, String province, String latitude, String longitude,
				String address);
	}

	public interface CityListCallback {
		void onCityListLoaded(ArrayList<CityInfo> cities);

		void onCityListFailed();
	}

	Hashtable<String, LocationCallback> listeners = new Hashtable<String, LocationCallback>();

	private LocationHelper(Context context) {
		this.context = context;
		initLocationClient();
	}

	private static LocationHelper instance = null;

	/**
	 * Holds the application context so that no activity is kept alive. This method is not
	 * synchronized.
	 */
	public static LocationHelper getInstance(Context context) {
		if (instance == null)
			instance = new LocationHelper(context.getApplicationContext());
		return instance;
	}

	/**
	 * After destroy, the old instance's listeners are null, which is why every access checks for
	 * null. The next getInstance builds a new client.
	 */
	public static void destroy() {
		if (instance != null) {
			instance.clearListeners();
			instance.listeners = null;
			instance.releaseClient();
		}
		instance = null;
	}

	/**
	 * A second request with an already registered id keeps the first callback. Location starts
	 * even when the callback is null.
	 */
	public void requestLocation(String id, LocationCallback callback) {
		if (callback != null && listeners != null) {
			if (!listeners.containsKey(id)) {
				listeners.put(id, callback);
			}
		}

		if (locationClient != null) {
			locationClient.startLocation();
		}
	}

	public void clearListeners() {
		if (listeners != null)
			listeners.clear();
	}

	String longitude = "";
	String latitude = "";
	String address = "";
	String city = "", district = "", countryName = "", provinceName = "";

	public static String gpsType = "gps";
	public static String searchType = "search";

	@Override
	public void onClick(View v) {

	}

	private void initLocationClient() {
		// 初始化AMapLocationClient
		locationClient = new AMapLocationClient(context);
		// 初始化AMapLocationClientOption
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationOption.setNeedAddress(true);
		// Once mode: each requestLocation yields a single fix, returned with its address.
		locationOption.setOnceLocation(true);
		// 设置是否开启WiFi扫描
		locationOption.setWifiActiveScan(false);
		// 设置是否允许模拟位置
		locationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位回调监听
		locationClient.setLocationListener(this);
	}

	public void releaseClient() {
		if (locationClient != null) {
			// 销毁定位客户端
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	Context context;
	/**
	 * Bound to the looper of the thread that constructs the helper.
	 */
	Handler handler = new LocationHandler(this);
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {// location is null

			if (listeners != null && listeners.size() > 0) {
				for (LocationCallback listener : listeners.values()) {
					listener.onLocationFailed();
				}
			}
		} else {
			// Error code 0 means success. Resolving runs on a new thread because searchCity blocks
			// on the network.
			if (location != null && location.getErrorCode() == 0) {
				// location is OK
				try {
					locationClient.stopLocation();
				} catch (Exception e) {
					e.printStackTrace();
				}

				new Thread(new LocationResolveTask(this, location)).start();
			} else {
				// On failure the listeners are told but stay registered. On success
				// LocationHandler clears them.
				if (listeners != null && listeners.size() > 0) {
					for (LocationCallback listener : listeners.values()) {
						listener.onLocationFailed();
					}
				}
				cn.ralvitor.ecalendar.manager.AppUtils.logMessage("LocationUtils-->onGetFail");
				com.umeng.analytics.MobclickAgent.onEvent(context, "decision", "loc_fail");
			}

		}

	}

	/**
	 * Blocking network call. It returns the first city's cityId, cityLevelId and name only for gps
	 * type with at least one result; otherwise it returns null. Callback results are posted to the
	 * handler.
	 */
	public String[] searchCity(String type, String keyword, String latitude, String longitude, CityListCallback callback,
			String adcode) {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("app_key", "YOUR_APP_KEY");
		ht.put("type", type);
		ht.put("keyword", keyword);
		ht.put("lat", latitude);
		ht.put("lon", longitude);
		if(!TextUtils.isEmpty(adcode)){
			ht.put("adcode", adcode);
		}
		if (type.equals(gpsType)) {
			ht.put("gpstype", "gd");
		}

		NetworkUtils.signParams(context, ht);
		String result = NetworkUtils.getInstance().request("http://api.calendar.example/api/city", ht);

		int status = 0;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				status = jsonObject.optInt("status");
				// 1000 is the success status. Any other status, an empty body or invalid JSON is
				// reported as a failure.
				if (status == 1000) {
					ArrayList<CityInfo> cities = parseCityList(result);
					// Listeners hear of the first city through the handler, as of every other result.
					handler.post(new CitySearchResultTask(this, cities, type, callback));
					if (type.equals(gpsType) && cities != null && cities.size() > 0) {
						return new String[] { cities.get(0).cityKey, cities.get(0).cityLevelId, cities.get(0).cityName };
					}
				} else {
					notifySearchFailure(type, callback);
				}
			} else {
				// onFailed
				notifySearchFailure(type, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifySearchFailure(type, callback);
		}
		return null;
	}

	private void notifySearchFailure(String type, CityListCallback callback) {
		handler.post(new CitySearchFailTask(this, type, callback));
	}

	/**
	 * Returns null rather than an empty list when data is missing or empty. A malformed entry
	 * stops parsing and returns the cities read so far.
	 */
	private ArrayList<CityInfo> parseCityList(String result) {
		ArrayList<CityInfo> cities = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray array = jsonObject.optJSONArray("data");

			int size = 0;
			if (array == null) {
				size = 0;
			} else {
				size = array.length();
			}

			if (size != 0) {
				cities = new ArrayList<CityInfo>();
				JSONObject object = null;
				CityInfo info = null;
				for (int i = 0; i < size; i++) {
					object = array.getJSONObject(i);
					info = new CityInfo();
					info.cityName = object.optString("name", "");
					info.country = object.optString("country", "");
					info.province = object.optString("prov", "");
					info.cityKey = object.optString("cityid", "");
					info.cityLevelId = object.optString("city_level_id", "");
					cities.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cities;
	}

}
