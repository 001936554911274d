package cn.ralvitor.ecalendar.bean;

/**
 * CalendarEvent plus lunar date, time span and display fields, with no logic of its own.
 */
public class ExtendedEvent extends CalendarEvent{
	public int lunarYear, lunarMonth, lunarDay;
	public int hour, minute;
	public int endHour, endMinute;
	public int repeatType;
	public String title2 = "";
	public int color = 0;
	public String note2 = "";
	public boolean isRemind=false;
	public boolean isAllDay=false;
	public boolean isLunar=false;
}
