package cn.ralvitor.ecalendar.bean;

/**
 * Plain holder; every field starts as an empty string, never null.
 */
public class ActivityTag extends BaseBean {
	public String name = "";
	public String value = "";
	public String color = "";
	public String icon = "";
}
