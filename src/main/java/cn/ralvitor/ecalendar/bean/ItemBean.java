/*
 * Pairs a path with a selection flag that starts false.
 */
package cn.ralvitor.ecalendar.bean;

public class ItemBean {
	public String path;
	public boolean selected = false;
}
