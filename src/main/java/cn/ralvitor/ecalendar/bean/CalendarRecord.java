package cn.ralvitor.ecalendar.bean;

public class CalendarRecord {
	public long timestamp;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int dayOfWeek;
	/**
	 * repeatType starts at 0; the other fields start at Java defaults.
	 */
	public int repeatType = 0;
}
