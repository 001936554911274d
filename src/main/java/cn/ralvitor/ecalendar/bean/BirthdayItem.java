/*
 * Data holder with no logic; a fresh item defaults to a solar birthday with no reminder attached.
 */
package cn.ralvitor.ecalendar.bean;

/**
 * 通讯录中即将到来的生日：联系人、生日日期（calendarType 1为公历，0为农历）、还有几天，
 * 以及已添加的提醒id（noticeId，未添加为-1）。
 */
public class BirthdayItem {
	public String name = "";
	public String phone = "";
	public long rawContactId = 0;
	// 通讯录中的生日原文
	public String dateText = "";
	public int calendarType = 1;
	public int year = 0;
	public int month = 0;
	public int day = 0;
	public int daysLeft = 0;
	/**
	 * -1 means no reminder has been added yet.
	 */
	public long noticeId = -1;
}
