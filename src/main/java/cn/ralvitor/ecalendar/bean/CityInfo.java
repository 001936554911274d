package cn.ralvitor.ecalendar.bean;

import org.json.JSONObject;

/**
 * 城市信息：城市名与天气城市key，以及城市列表中显示的当天天气。
 */
public class CityInfo {
	public String cityName = "";
	// 天气城市key（服务器的cityid）
	public String cityKey = "";
	public String cityLevelId = "";
	public String province = "";
	public String country = "";
	public String districtName = "";
	public long updateTime = 0;
	// 是否为定位城市
	public boolean isLocation = false;
	// 固定城市不能删除
	public boolean isFixed = false;

	// 当天天气，城市列表显示用
	public boolean isDay = true;
	public String weatherType = "";
	public String bgPic = "";
	public String notice = "";
	public int dayIcon = 0;
	public int nightIcon = 0;
	public String weatherSummary = "";
	public String dayTemp = "";
	public String nightTemp = "";

	/**
	 * Reads one city of the server's city lists, the same keys as the location search uses.
	 */
	public void fromJson(JSONObject object) {
		cityName = object.optString("name", "");
		country = object.optString("country", "");
		province = object.optString("prov", "");
		cityKey = object.optString("cityid", "");
		cityLevelId = object.optString("city_level_id", "");
	}
}
