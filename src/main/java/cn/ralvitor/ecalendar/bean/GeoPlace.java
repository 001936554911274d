package cn.ralvitor.ecalendar.bean;

/**
 * 位置信息：经纬度与省市区。
 */
public class GeoPlace {
	// 经纬度
	public double latitude;
	/**
	 * Latitude and longitude have no initializer and start at 0.0 until set.
	 */
	public double longitude;
	// 省级名称
	public String province = "";
	// 地市级名称
	public String city = "";
	// 区县级名称
	public String district = "";
}
