package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Debug log of the background jobs (reminders, alarms, pushes): the tag names the job, an optional
 * label the part of it. Written only in debug mode, through AppUtils.log.
 */
public class MLog {

	public static void d(String msg) {
		AppUtils.log(msg);
	}

	public static void d(String tag, String msg) {
		AppUtils.log(tag, msg);
	}

	public static void d(String tag, String label, String msg) {
		AppUtils.log(tag, label + ": " + msg);
	}

	public static void e(String msg) {
		AppUtils.logError(msg);
	}

	public static void e(String tag, String msg) {
		AppUtils.log("e", tag, msg);
	}
}
