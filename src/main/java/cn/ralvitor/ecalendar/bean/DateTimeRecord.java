package cn.ralvitor.ecalendar.bean;

/**
 * Plain holder with no defaults; every field starts at zero.
 */
public class DateTimeRecord {
	public int year;
	public int month;
	public int day;
	public int hour;
    public long timeMillis;
}
