package cn.ralvitor.ecalendar.tools.notebook;

import android.database.Cursor;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;

/**
 * Loads note noteId into activity.noteData off the UI thread, records the values used to detect
 * edits, and then sends 3.
 */
class AddRichNoteLoadThread extends Thread {
    final AddRichNoteActivity activity;
    final int noteId;

    AddRichNoteLoadThread(AddRichNoteActivity activity, int noteId) {
        this.activity = activity;
        this.noteId = noteId;
    }

    @Override
    public void run() {
        CalendarDbManager syncOp = CalendarDbManager.getInstance(activity.getApplicationContext());
        Cursor noteCursor = syncOp.queryNote(noteId);
        // When no row is found, noteData keeps its current values, but message 3 is still sent.
        if (noteCursor != null && noteCursor.moveToFirst()) {
            // Columns are read by position and must match the column order returned by queryNote.
            // Position 10 is not read.
            activity.noteData.id = noteCursor.getInt(0);
            activity.noteData.serverId = noteCursor.getString(1);
            activity.noteData.flag = noteCursor.getInt(2);
            activity.noteData.syncStatus = noteCursor.getInt(3);
            activity.noteData.updateTime = noteCursor.getLong(4);
            activity.noteData.lineType = noteCursor.getInt(5);
            activity.noteData.title = noteCursor.getString(6);
            activity.noteData.note = noteCursor.getString(7);
            activity.noteData.categoryId = noteCursor.getInt(8);
            activity.noteData.ringType = noteCursor.getInt(9);
            activity.noteData.calendarType = noteCursor.getInt(11);
            activity.noteData.year = noteCursor.getInt(12);
            activity.noteData.month = noteCursor.getInt(13);
            activity.noteData.day = noteCursor.getInt(14);
            activity.noteData.hour = noteCursor.getInt(15);
            activity.noteData.minute = noteCursor.getInt(16);
            activity.noteData.endYear = noteCursor.getInt(17);
            activity.noteData.endMonth = noteCursor.getInt(18);
            activity.noteData.endDay = noteCursor.getInt(19);
            activity.noteData.endHour = noteCursor.getInt(20);
            activity.noteData.endMinute = noteCursor.getInt(21);
            activity.noteData.advance = noteCursor.getInt(22);
            activity.noteData.repeatType = noteCursor.getInt(23);
            activity.noteData.repeatDays = noteCursor.getInt(24);
            activity.noteData.data = noteCursor.getString(25);
            activity.noteData.otherData = noteCursor.getString(26);
            activity.noteData.timestamp = noteCursor.getLong(27);
            activity.noteData.subCategoryId = noteCursor.getInt(28);
            activity.noteData.priority = noteCursor.getInt(29);
            activity.noteData.createTime = noteCursor.getLong(30);
            // Runs after the data column is read, because it parses that string.
            activity.noteData.parseData(activity.noteData.data);
            // A null or empty stored value becomes "", so later comparisons need no null check.
            if (activity.noteData.title == null || activity.noteData.title.equals("")) {
                activity.originalContentHtml = "";
            } else {
                activity.originalContentHtml = activity.noteData.title;
            }
            if (activity.noteData.note == null || activity.noteData.note.equals("")) {
                activity.originalTitle = "";
            } else {
                activity.originalTitle = activity.noteData.note;
            }
            // remember the loaded values to detect later edits
            activity.originalContentKey = activity.noteData.contentKey;
            // Both category fields start from the same loaded value.
            activity.initialCategoryId = activity.noteData.categoryId;
            activity.originalCategoryId = activity.noteData.categoryId;
            activity.originalYear = activity.noteData.year;
            activity.originalMonth = activity.noteData.month;
            activity.originalDay = activity.noteData.day;
            activity.originalHour = activity.noteData.hour;
            activity.originalMinute = activity.noteData.minute;
        }
        // The cursor is closed whether or not a row was read.
        if (noteCursor != null) {
            noteCursor.close();
        }
        // Sent in every case. Handler code 3 skips only when noteData is null.
        activity.handler.sendEmptyMessage(3);
    }
}
