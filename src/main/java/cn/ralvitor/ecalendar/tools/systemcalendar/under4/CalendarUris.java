/*
 * Holds the provider URIs under the fixed authority com.android.calendar, as nested classes each
 * with one parsed Uri.
 */
package cn.ralvitor.ecalendar.tools.systemcalendar.under4;

import android.net.Uri;

/**
 * 系统日历的内容地址（不依赖 CalendarContract，4.0 以前的系统也可用）。
 */
public class CalendarUris {
	private static final String AUTHORITY = "com.android.calendar";

	/** 日历（账户下的各个日历） */
	public static class CalendarAccountUri {
		public static final Uri uri = Uri.parse("content://" + AUTHORITY + "/calendars");
	}

	/** 日程实例，后面接开始、结束毫秒 */
	public static class InstancesUri {
		public static final Uri uri = Uri.parse("content://" + AUTHORITY + "/instances/when");
	}
}
