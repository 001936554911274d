package cn.ralvitor.ecalendar.tools.notebook;

import android.content.ContentProviderResult;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.tools.task.util.CalendarAccountInfo;
import cn.ralvitor.ecalendar.tools.task.util.EventCursorParser;
import cn.ralvitor.ecalendar.tools.task.util.CalendarQueryListener;
import cn.ralvitor.ecalendar.tools.task.util.CalendarEventModel;

/**
 * Handles AddRecordActivity's calendar queries. The empty methods deliberately ignore those
 * callbacks.
 */
class CalendarAccountCallback implements CalendarQueryListener {
    final AddRecordActivity activity;

    CalendarAccountCallback(AddRecordActivity activity) { this.activity = activity; }

    @Override
    public void onQueryComplete(Cursor cursor, boolean needExternalCursor) {
    }

    @Override
    public void onCalendarsLoaded(Cursor validCalendars) {
        // Reads system calendars into calendarAccounts. A missing column throws
        // IllegalArgumentException, which is logged, and rows already added stay. queryCalendarEvent
        // runs even with a null or empty cursor.
        if (validCalendars != null) {
            try {
                if (validCalendars.getCount() >= 1) {
                    int idIndex = validCalendars.getColumnIndexOrThrow("_id");
                    int displayNameindex = validCalendars.getColumnIndexOrThrow("calendar_displayName");
                    int calendar_color = validCalendars.getColumnIndexOrThrow("calendar_color");
                    int visiable_index = validCalendars.getColumnIndexOrThrow("visible");
                    int calendar_type = validCalendars.getColumnIndexOrThrow("ownerAccount");
                    int account_name = validCalendars.getColumnIndexOrThrow("account_name");

                    // Rewinds so the loop visits every row whatever the cursor's prior position.
                    validCalendars.moveToPosition(-1);
                    while (validCalendars.moveToNext()) {
                        CalendarAccountInfo item = new CalendarAccountInfo();
                        item.id = validCalendars.getLong(idIndex);
                        // Null strings become "" and any nonzero visible value means true.
                        item.displayName = validCalendars.getString(displayNameindex) == null ? "" : validCalendars.getString(displayNameindex);
                        item.color = validCalendars.getInt(calendar_color);
                        item.visible = validCalendars.getInt(visiable_index) == 0 ? false : true;
                        item.ownerAccount = validCalendars.getString(calendar_type) == null ? "" : validCalendars.getString(calendar_type);
                        item.accountName = validCalendars.getString(account_name) == null ? "" : validCalendars.getString(account_name);

                        activity.calendarAccounts.add(item);
                    }

                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                validCalendars.close();
            }
        }

        activity.queryCalendarEvent(activity.eventId);
    }

    @Override
    public void onEventLoaded(Cursor cursor, Uri uri, long startMillis, long endMillis, boolean needEnternalCursor) {
        if (needEnternalCursor) {
            // originalSnapshot ends as createSnapshot() taken after mUri is set, so the parse
            // result stored first is replaced. Without a cursor the activity closes.
            activity.originalSnapshot = EventCursorParser.parse(activity.context, activity.recordInfo, cursor, startMillis, endMillis);
            activity.recordInfo.eventModel.mUri = uri;
            activity.recordInfo.eventModel.calendarId = cursor.getLong(cursor.getColumnIndex("calendar_id"));
            activity.originalSnapshot = activity.recordInfo.toJson();

            activity.handler.sendEmptyMessage(2011);
        } else {
            activity.close();
        }
    }

    @Override
    public void onCursorClosed(Cursor validCalendars) {
    }

    @Override
    public void onRemindersLoaded(ArrayList<CalendarEventModel.ReminderEntry> items) {
        if (items != null && items.size() > 0) {
            // The first item's minutes become seconds, so 15 becomes 900. With no items the
            // reminder is cleared. Both paths post 2011.
            activity.recordInfo.advance = items.get(0).getMinutes() * 60;
        } else {
            activity.recordInfo.isRing = 0;
            activity.recordInfo.advance = 0L;
        }
        activity.handler.sendEmptyMessage(2011);
    }

    @Override
    public void onBatchComplete(int token, Object cookie, ContentProviderResult[] results) {
    }
}
