package cn.ralvitor.ecalendar.bean;

import org.json.JSONObject;

public class WeatherAlarm {
	public String cityKey = "";
	public String cityName = "";
	public String alarmType = "";
	public String alarmDegree = "";
	public String alarmText = "";
	public String detail = "";
	public String desc = "";
	public String imgUrl = "";
	public String time = "";

	public WeatherAlarm() {
	}

	/**
	 * Keys match those read by fromJson, so an alarm round-trips unchanged.
	 */
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("cityKey", cityKey);
			obj.put("cityName", cityName);
			obj.put("alarmType", alarmType);
			obj.put("alarmDegree", alarmDegree);
			obj.put("alarmText", alarmText);
			obj.put("detail", detail);
			obj.put("desc", desc);
			obj.put("imgUrl", imgUrl);
			obj.put("time", time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Null or empty input leaves the fields as they are, and missing keys become "".
	 */
	public void fromJson(String json) {
		if (json != null && !"".equals(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				cityKey = obj.optString("cityKey", "");
				cityName = obj.optString("cityName", "");
				alarmType = obj.optString("alarmType", "");
				alarmDegree = obj.optString("alarmDegree", "");
				alarmText = obj.optString("alarmText", "");
				detail = obj.optString("detail", "");
				desc = obj.optString("desc", "");
				imgUrl = obj.optString("imgUrl", "");
				time = obj.optString("time", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
