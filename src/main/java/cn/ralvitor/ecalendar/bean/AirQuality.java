package cn.ralvitor.ecalendar.bean;

import cn.ralvitor.ecalendar.manager.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Air quality block. WeatherInfo stores it under "environment" as a JSON string.
 */
public class AirQuality {
	public String aqi = "";
	public String pm25 = "";
	public String suggest = "";
	public String pollutants = "";

	public String ozone = "";
	public String pm10 = "";
	public String so2 = "";
	public String no2 = "";
	public String time="";

	public AirQuality() {

	}

	/**
	 * 空气质量对象，转为json字符串
	 * @return json字符串
	 */
	public String toJson() {

		JSONObject json = new JSONObject();
		
		try {
			json.put("aqi", aqi);
			json.put("pm25", pm25);
			json.put("suggest", suggest);
			// pollutants is written as "MajorPollutants" and ozone as "o3". parseJson expects
			// those names.
			json.put("MajorPollutants", pollutants);
			json.put("o3", ozone);
			json.put("pm10", pm10);
			json.put("so2", so2);
			json.put("no2", no2);
			json.put("time", time);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AppUtils.logDebug("environment str::" + json.toString());
		
		return json.toString();
	}

	/**
	 * 空气质量解析json字符串
	 * 
	 * @param json
	 *            json字符串
	 */
	public void parseJson(String json) {

		JSONObject object = null;
		try {
			object = new JSONObject(json);

			// getString throws on a missing key, so parsing stops there. Earlier fields take the
			// new values and later ones keep their old values.
			aqi = object.getString("aqi");
			pm25 = object.getString("pm25");
			suggest = object.getString("suggest");
			pollutants = object.getString("MajorPollutants");

			ozone = object.getString("o3");
			pm10 = object.getString("pm10");
			so2 = object.getString("so2");
			no2 = object.getString("no2");
			time = object.getString("time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
