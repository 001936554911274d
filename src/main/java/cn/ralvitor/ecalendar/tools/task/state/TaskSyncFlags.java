/*
 * Two static flags shared by the whole process; nothing in this class resets them.
 */
package cn.ralvitor.ecalendar.tools.task.state;

/**
 * 系统日历的选择变了之后置位：needRefresh 要重画，needReload 要重新读取系统日历的日程。
 */
public class TaskSyncFlags {
	public static boolean needRefresh = false;
	public static boolean needReload = false;
}
