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
            activity.noteData.syncState = noteCursor.getInt(3);
            activity.noteData.txTime = noteCursor.getLong(4);
            activity.noteData.lineType = noteCursor.getInt(5);
            activity.noteData.title = noteCursor.getString(6);
            activity.noteData.note = noteCursor.getString(7);
            activity.noteData.catId = noteCursor.getInt(8);
            activity.noteData.isRing = noteCursor.getInt(9);
            activity.noteData.isNormal = noteCursor.getInt(11);
            activity.noteData.startYear = noteCursor.getInt(12);
            activity.noteData.startMonth = noteCursor.getInt(13);
            activity.noteData.startDate = noteCursor.getInt(14);
            activity.noteData.startHour = noteCursor.getInt(15);
            activity.noteData.startMinute = noteCursor.getInt(16);
            activity.noteData.notifyYear = noteCursor.getInt(17);
            activity.noteData.notifyMonth = noteCursor.getInt(18);
            activity.noteData.notifyDate = noteCursor.getInt(19);
            activity.noteData.notifyHour = noteCursor.getInt(20);
            activity.noteData.notifyMinute = noteCursor.getInt(21);
            activity.noteData.advance = noteCursor.getInt(22);
            activity.noteData.cycle = noteCursor.getInt(23);
            activity.noteData.cycleWeek = noteCursor.getInt(24);
            activity.noteData.data = noteCursor.getString(25);
            activity.noteData.otherData = noteCursor.getString(26);
            activity.noteData.timeMillis = noteCursor.getLong(27);
            activity.noteData.subCatId = noteCursor.getInt(28);
            activity.noteData.formatVersionCode = noteCursor.getInt(29);
            activity.noteData.extraTime = noteCursor.getLong(30);
            // Runs after the data column is read, because it parses that string.
            activity.noteData.parseWeather(activity.noteData.data);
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
            activity.originalContentKey = activity.noteData.tempUnit;
            // Both category fields start from the same loaded value.
            activity.initialCategoryId = activity.noteData.catId;
            activity.originalCategoryId = activity.noteData.catId;
            activity.originalYear = activity.noteData.startYear;
            activity.originalMonth = activity.noteData.startMonth;
            activity.originalDay = activity.noteData.startDate;
            activity.originalHour = activity.noteData.startHour;
            activity.originalMinute = activity.noteData.startMinute;
        }
        // The cursor is closed whether or not a row was read.
        if (noteCursor != null) {
            noteCursor.close();
        }
        // Sent in every case. Handler code 3 skips only when noteData is null.
        activity.handler.sendEmptyMessage(3);
    }
}
