package cn.ralvitor.ecalendar.tools.find;

import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

/**
 * Counts one view of a tool in the history table by updating its row, or inserts a new row when
 * none exists.
 */
final class ItemUpdateThread extends Thread {
    final AdDexBean item;

    ItemUpdateThread(AdDexBean item) {
        this.item = item;
    }

    @Override
    public void run() {
        super.run();
        CalendarDbManager calendarDB = CalendarDbManager.getInstance(ApplicationManager.appContext);
        Cursor cursor = null;
        int id = 0;
        int viewCount = 0;
        // An id of 0 or below skips the id lookup and goes to the type lookup or an insert.
        if (item.id > 0) {
            cursor = calendarDB.queryToolsViewHistoryById(item.id);
        }
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(0);
            // Column 14 is read as the stored view count, so this relies on the query's column
            // order.
            viewCount = cursor.getInt(14);
            calendarDB.updateToolsViewHistory(id, item, viewCount + 1);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Local tools match on returnType and innerType, because items built with the local
            // constructor have no id set. Other types without a row are inserted.
            if (item.returnType.equals("inner")) {
                Cursor recCursor = calendarDB.queryToolsViewHistoryByType(item.returnType, item.innerType);
                if (recCursor != null && recCursor.moveToFirst()) {
                    id = recCursor.getInt(0);
                    viewCount = recCursor.getInt(14);
                    calendarDB.updateToolsViewHistory(id, item, viewCount + 1);
                } else {
                    calendarDB.saveToolsViewHistory(item);
                }
                if (recCursor != null) {
                    recCursor.close();
                }
            } else {
                calendarDB.saveToolsViewHistory(item);
            }
        }
    }
}
