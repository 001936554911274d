/*
 * Reacts to the results of calendar queries that the detail screen starts. Loaded event data goes
 * into activity.details, and reminder data sets its lead time. Each of these then posts message
 * 2000, which DetailsHandler turns into a redraw. A missing event closes the screen, and the query
 * result decides whether the edit button shows.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import android.content.ContentProviderResult;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.tools.task.util.CalendarEventModel;
import cn.ralvitor.ecalendar.tools.task.util.EventCursorParser;
import cn.ralvitor.ecalendar.tools.task.util.CalendarQueryListener;

class DataLoadCallback implements CalendarQueryListener {
    final RecordsDetialsActivity activity;

    DataLoadCallback(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void onBatchComplete(int token, Object cookie, ContentProviderResult results[]) {
    }

    @Override
    public void onCursorClosed(Cursor cursor) {
    }

    @Override
    public void onCalendarsLoaded(Cursor cursor) {
    }

    @Override
    public void onEventLoaded(Cursor cursor, Uri uri, long startMillis, long endMillis, boolean found) {
        // A found event is parsed into activity.details; a redraw is requested only when the
        // parser returns a non-empty string.
        if (found) {
            String s = EventCursorParser.parse(activity, activity.details, cursor, startMillis, endMillis);
            if (!TextUtils.isEmpty(s))
                activity.handler.sendEmptyMessage(2000);
        } else {
            // When the event no longer exists there is nothing to show, so the screen closes.
            activity.close();
        }
    }

    @Override
    public void onQueryComplete(Cursor cursor, boolean canModify) {
        if (canModify)
            activity.editButton.setVisibility(View.VISIBLE);
        else
            activity.editButton.setVisibility(View.GONE);
    }

    @Override
    public void onRemindersLoaded(ArrayList<CalendarEventModel.ReminderEntry> reminders) {
        if (reminders != null && reminders.size() > 0) {
            // Only the first reminder counts, and its minutes are stored as seconds: 15 minutes
            // gives 900.
            activity.details.advance = reminders.get(0).getMinutes() * 60;
        } else {
            // With no reminders, both the ring flag and the lead time are reset so the page shows
            // no alert.
            activity.details.isRing = 0;
            activity.details.advance = 0L;
        }
        // The redraw is posted in both branches, so the page always reflects the reminder result.
        activity.handler.sendEmptyMessage(2000);
    }

}
