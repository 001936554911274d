/*
 * Binds an AsyncQueryHandler to the given context's content resolver, adding nothing else.
 */
package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.content.AsyncQueryHandler;
import android.content.Context;

/**
 * 在后台线程查询系统日历，结果回到创建它的线程的 onQueryComplete。
 */
class CursorQueryHandler extends AsyncQueryHandler {
	CursorQueryHandler(Context context) {
		super(context.getContentResolver());
	}
}
