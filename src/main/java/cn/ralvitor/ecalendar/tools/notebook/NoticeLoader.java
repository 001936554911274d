package cn.ralvitor.ecalendar.tools.notebook;

/**
 * Whether the notebook's gesture lock is still to be shown in this run of the app. It starts
 * true and is cleared once the lock has been passed or its password removed.
 */
public class NoticeLoader {
	public static boolean isShown = true;
}
