package cn.ralvitor.ecalendar.common;

/**
 * String keys shared across the app. They are not final, so any code can reassign them.
 */
public class Constants {

	public static String noticeInBackground = "notice_in_background";

	public static String creditTaskRelative = "credit_task_relative";
}
