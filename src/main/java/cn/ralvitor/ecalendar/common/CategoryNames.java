package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar2.R;

/**
 * Utility methods for retrieving category and group display names.
 */
public class CategoryNames {

    /**
     * Returns the display name for a category.
     *
     * @param context    The context used to resolve resources.
     * @param categoryId The identifier of the category/group.
     * @param isNote     Whether the item is a note (as opposed to a task).
     * @return The localized display name.
     */
    public static String getDisplayName(Context context, int categoryId,
                                        boolean isNote) {
        String displayName;

        // Negative ids are reserved: -2 is all groups with a note or task suffix, -1 the default,
        // -32 the isopensyscalendar string. Other ids are looked up in the database.
        if (categoryId == -2) {
            displayName = context.getString(R.string.allgroup)
                    + (isNote ? context.getString(R.string.note_str) : context
                    .getString(R.string.task_str));
        } else if (categoryId == -1) {
            displayName = context.getString(R.string.default_cat);
        } else if (categoryId == -32) {
            displayName = context.getString(R.string.isopensyscalendar);
        } else {
            displayName = getCategoryName(categoryId);
        }

        return displayName;
    }

    /**
     * Fetches the category name directly from the database.
     */
    public static String getCategoryName(int categoryId) {
        // Returns an empty string when the cursor is null or no row matches; column 4 is read as
        // the name.
        String categoryName = "";
        Cursor cursor = CalendarDbManager.getInstance(ApplicationManager.appContext)
                .queryNoteBookGroupById(categoryId);
        if (cursor != null && cursor.moveToFirst()) {
            categoryName = cursor.getString(4);
        }

        if (cursor != null) {
            cursor.close();
        }
        return categoryName;
    }

}
