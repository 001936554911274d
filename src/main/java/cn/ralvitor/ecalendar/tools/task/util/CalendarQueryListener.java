package cn.ralvitor.ecalendar.tools.task.util;

import android.content.ContentProviderResult;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * TaskUtil 读写系统日历的结果。各方法在主线程上调用，游标由接收方关闭。
 */
public interface CalendarQueryListener {

	/** 日历是否可改：canModify 为 true 时可以编辑其中的日程 */
	void onQueryComplete(Cursor cursor, boolean canModify);

	/** 可写的日历列表 */
	void onCalendarsLoaded(Cursor calendars);

	/** 读到一条日程；found 为 false 时没有这条日程 */
	void onEventLoaded(Cursor cursor, Uri uri, long startMillis, long endMillis, boolean found);

	/** 游标已用完 */
	void onCursorClosed(Cursor cursor);

	/** 日程的提醒 */
	void onRemindersLoaded(ArrayList<CalendarEventModel.ReminderEntry> reminders);

	/** 批量写入完成 */
	void onBatchComplete(int token, Object cookie, ContentProviderResult[] results);
}
