package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

/**
 * Reads groups off the main thread, using queryNoteBookGroups' fixed column order 0-6. Each
 * group's note count is queried per row using activity.type.
 */
class GroupLoaderThread extends Thread {
    final NoteBookGroupActivity activity;
    final Context context;

    GroupLoaderThread(NoteBookGroupActivity activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        CalendarDbManager manager = CalendarDbManager.getInstance(context);
        ArrayList<Label> items = new ArrayList<Label>();

        Cursor cursor = manager.queryNoteBookGroups();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Label item = new Label();
                    item.id = cursor.getInt(0);
                    item.sid = cursor.getString(1);
                    item.flag = cursor.getInt(2);
                    item.isSync = cursor.getInt(3);
                    item.labelName = cursor.getString(4);
                    item.image = cursor.getString(5);
                    item.time = cursor.getInt(6);
                    item.noteCount = manager.countNotes(item.id, true, activity.type);
                    items.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Always posts message 1, with an empty list when the cursor is null or has no rows.
        activity.handler.obtainMessage(1, items).sendToTarget();
    }
}
