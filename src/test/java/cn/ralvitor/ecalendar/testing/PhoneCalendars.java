/*
 * A content provider that serves a calendar list from the public rows list, which tests fill
 * before the app queries it. query builds a MatrixCursor in the caller's projection order, and
 * update only changes the visible flag of the row chosen by _id. Insert, delete and getType do
 * nothing.
 */
package cn.ralvitor.ecalendar.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's calendar provider (authority com.android.calendar) as far as the calendar list goes:
 * a few calendars with a name, colour, owner and visible flag; an update by _id sets visible.
 */
public class PhoneCalendars extends ContentProvider {
    public static final class Row {
        public final long id;
        public final String name;
        public final String owner;
        /**
         * Not final, because update writes it.
         */
        public int visible;

        public Row(long id, String name, String owner, int visible) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.visible = visible;
        }
    }

    public final List<Row> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Selection, arguments and sort order are ignored: every row is returned, columns not
        // known here are null, and all calendars get the same colour.
        MatrixCursor c = new MatrixCursor(projection);
        for (Row r : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": values[i] = r.id; break;
                    case "calendar_displayName": values[i] = r.name; break;
                    case "calendar_color": values[i] = 0x3366cc; break;
                    case "visible": values[i] = r.visible; break;
                    case "ownerAccount": values[i] = r.owner; break;
                    default: values[i] = null;
                }
            }
            c.addRow(values);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = 0;
        for (Row r : rows) {
            // Only the exact selection "_id=?" matches anything. For example, args {"3"} with
            // visible 0 hides the row with id 3 and returns 1; any other selection changes nothing
            // and returns 0.
            if ("_id=?".equals(selection) && String.valueOf(r.id).equals(args[0]) && values.containsKey("visible")) {
                r.visible = values.getAsInteger("visible");
                n++;
            }
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
