package cn.ralvitor.ecalendar.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * key, status and cacheTime are not written by toJson, so they do not survive a round trip.
 */
public class WeatherInfo {

	public String key = "";

	public int status = 0; // 状态

	public String city = "";
	public String time = "";
	public String temperature = ""; // 当前温度
	public String wind = ""; // 风力
	public String humidity = ""; // 湿度
	public String feelsLike = ""; // 体感
	public String windDirection = ""; // 风向
	public long updateTime = 0;

	public String sourceTitle = ""; // 来源title
	public String sourceUrl = ""; // 来源跳转链接
	public String shareUrl = ""; // 分享跳转链接
	public String sourceIcon = ""; // 来源icon

	public String postId = "";
	public int postCount = 0; // 总条数

	public ArrayList<ForecastDay> dayForecasts = new ArrayList<>(); // 每日预报列表

	public ArrayList<LifeIndex> lifeIndexes = new ArrayList<>(); // 生活指数列表

	public ArrayList<HourForecast> hourForecasts = new ArrayList<>(); // 每小时预报列表

	public ArrayList<LuckItem> luckItems = new ArrayList<>();
	public WeatherAlarm alarm = null; // 天气预警
	public AirQuality airQuality = null; // 空气质量

	public long cacheTime = 0;

	/**
	 * 设置key
	 *
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 天气信息对象转为json字符串
	 *
	 * @return json字符串
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("city", city);
			json.put("time", time);
			json.put("wendu", temperature);
			json.put("fengli", wind);
			json.put("shidu", humidity);
			json.put("tigan", feelsLike);
			json.put("fengxiang", windDirection);
			json.put("updatetime", updateTime);
			JSONArray isArray = new JSONArray();
			for (ForecastDay forecast1 : dayForecasts) {
				// Each entry is stored as its own JSON string, not a nested object. parseJson
				// reads elements with getString and parses them again.
				isArray.put(forecast1.toJson());
			}
			json.put("weathers", isArray);
			JSONArray lsArray = new JSONArray();
			for (LifeIndex lifeIndex : lifeIndexes) {
				lsArray.put(lifeIndex.toJson());
			}
			json.put("zhishus", lsArray);
			JSONArray hourArray = new JSONArray();
			for (HourForecast hourForecast : hourForecasts) {
				hourArray.put(hourForecast.toJson());
			}
			json.put("hourfc", hourArray);
			JSONArray luckArray = new JSONArray();
			for (LuckItem xianHao : luckItems) {
				luckArray.put(xianHao.toJson());
			}
			json.put("xianhao", luckArray);
			if (alarm != null) {
				json.put("alarm", alarm.toJson());
			}
			if (airQuality != null) {
				json.put("environment", airQuality.toJson());
			}
			json.put("source_title", sourceTitle);
			json.put("source_icon", sourceIcon);
			json.put("source_url", sourceUrl);
			json.put("share_url", shareUrl);
			json.put("post_id", postId);
			json.put("post_count", postCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 天气信息对象解析json字符串
	 * 
	 * @param json
	 *            要解析的json字符串
	 */
	public void parseJson(final String json) {
		if (!TextUtils.isEmpty(json)) { // 如果json不为空则进行解析
			// These lists are cleared before parsing. A malformed string then leaves them empty
			// while the scalar fields keep their old values.
			dayForecasts.clear();
			lifeIndexes.clear();
			hourForecasts.clear();
			luckItems.clear();
			JSONObject object;
			try {
				object = new JSONObject(json);
				city = object.optString("city", "");
				time = object.optString("time", "");
				temperature = object.optString("wendu", "");
				wind = object.optString("fengli", "");
				humidity = object.optString("shidu", "");
				feelsLike = object.optString("tigan", "");
				windDirection = object.optString("fengxiang", "");
				updateTime = object.optLong("updatetime", 0);

				JSONArray isArray = object.optJSONArray("weathers");
				if (isArray != null)
					for (int i = 0; i < isArray.length(); ++i) {
						ForecastDay forecast = new ForecastDay();
						// ForecastDay.parseJson catches its own errors, so a bad element still
						// adds a default entry and list positions stay aligned with the array.
						forecast.parseJson(isArray.getString(i));
						dayForecasts.add(forecast);
					}

				JSONArray iaArray = object.optJSONArray("zhishus");
				if (iaArray != null)
					for (int i = 0; i < iaArray.length(); ++i) {
						LifeIndex index = new LifeIndex();
						index.parseJson(iaArray.getString(i));
						lifeIndexes.add(index);
					}

				JSONArray hfArray = object.optJSONArray("hourfc");
				if (hfArray != null)
					for (int i = 0; i < hfArray.length(); ++i) {
						HourForecast hourForecast = new HourForecast();
						hourForecast.parseJson(hfArray.getString(i));
						hourForecasts.add(hourForecast);
					}
				JSONArray far = object.optJSONArray("xianhao");
				if (far != null) {
					for (int i = 0; i < far.length(); i++) {
						LuckItem item = new LuckItem();
						item.parseJson(far.getString(i));
						luckItems.add(item);
					}
				}
				// Key presence decides. toJson omits null alarm and airQuality, and an absent key
				// resets the field to null.
				if (object.has("alarm")) {
					alarm = new WeatherAlarm();
					alarm.fromJson(object.optString("alarm", ""));
				} else {
					alarm = null;
				}
				if (object.has("environment")) {
					airQuality = new AirQuality();
					airQuality.parseJson(object.optString("environment", ""));
				} else {
					airQuality = null;
				}
				sourceTitle = object.optString("source_title", "");
				sourceIcon = object.optString("source_icon", "");
				sourceUrl = object.optString("source_url", "");
				shareUrl = object.optString("share_url", "");
				postId = object.optString("post_id", "");
				postCount = object.optInt("post_count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns {name, value} of the first life index whose name contains the fixed substring. Both
	 * slots stay null when none matches.
	 */
	public String[] findLifeIndexByName() {
		String[] result = new String[2];

		for (LifeIndex index : lifeIndexes) {
			if (index.name.contains("紫外线")) {
				result[0] = index.name;
				result[1] = index.value;
				break;
			}
		}
		return result;

	}

	public int getTodayWeatherIndex() {
		int currentDayIndex = 0;
		ArrayList<ForecastDay> list = dayForecasts;
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. Year, month and day are joined without
		// separators.
		String dateY = c.get(Calendar.YEAR)
				+ AppUtils.padTwoDigits(c.get(Calendar.MONTH) + 1)
				+ AppUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH));

		int size = list.size();
		for (int i = 0; i < size; i++) {
			ForecastDay day = list.get(i);
			if (AppUtils.normalizeDate(day.date).equals(dateY)) {
				// Falls back to 0 when nothing matches, so a miss looks the same as a match on the
				// first entry.
				currentDayIndex = i;
				break;
			}
		}

		return currentDayIndex;
	}

	public int getTodayLuckIndex() {
		int currentDayIndex = -1;
		ArrayList<LuckItem> list = luckItems;
		Calendar c = Calendar.getInstance();
		String dateY = c.get(Calendar.YEAR)
				+ AppUtils.padTwoDigits(c.get(Calendar.MONTH) + 1)
				+ AppUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH));

		int size = list.size();
		for (int i = 0; i < size; i++) {
			LuckItem day = list.get(i);
			if (AppUtils.normalizeDate(day.date).equals(dateY)) {
				// Returns -1 when no luck item matches today.
				currentDayIndex = i;
				break;
			}
		}

		return currentDayIndex;
	}

	/**
	 * 找不到对应日期时返回列表长度
	 */
	public int getDayIndex(int year, int month, int day) {
		ArrayList<ForecastDay> list = dayForecasts;
		Calendar c = Calendar.getInstance();
		// month is used as given, without the +1 of the other lookups, so callers pass a 1-based
		// month.
		String dateY = year + AppUtils.padTwoDigits(month)
				+ AppUtils.padTwoDigits(day);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int size = list.size();
		int currentDayIndex = size;
		for (int i = 0; i < size; i++) {
			ForecastDay forecastDay = list.get(i);
			if (AppUtils.normalizeDate(forecastDay.date).equals(dateY)) {
				currentDayIndex = i;
				break;
			}
		}

		// Returns the list size, one past the last index, when nothing matches. An empty list
		// gives 0.
		return currentDayIndex;
	}
}
