/*
 * Holder for one location fix, with no fix by default.
 */
package cn.ralvitor.ecalendar.bean;

/**
 * 一次定位的结果：经纬度、区县名与城市编码。
 */
public class Location {
	public android.location.Location latlng = null;
	public String district = "";
	public String cityCode = "";
}
