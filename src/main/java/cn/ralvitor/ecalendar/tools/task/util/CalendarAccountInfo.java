/*
 * A plain holder for one calendar's id, name, color, visibility and account fields; the strings
 * default to empty.
 */
package cn.ralvitor.ecalendar.tools.task.util;

/**
 * 系统里的一个可写日历。
 */
public class CalendarAccountInfo {
	public long id;
	public String displayName = "";
	public int color;
	public boolean visible;
	public String ownerAccount = "";
	public String accountName = "";
}
