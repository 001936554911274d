/*
 * Runs the detail screen's menu actions: share, delete, create a shortcut or open group selection,
 * depending on the tapped position and the number of items in the menu.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.ReminderManager;

class ShortcutClickListener implements android.widget.AdapterView.OnItemClickListener {
    final RecordsDetialsActivity activity;

    ShortcutClickListener(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond the menu's length are ignored.
        if (position < activity.menuItems.length)
            switch (position) {
            case 0:
                // -1 is passed through to share as its argument.
                activity.share(-1);
                break;

            case 1:
                // For a system calendar event, the event is deleted with postRunnable as the
                // completion action and the reminder is scheduled again for the record; other
                // records ask first through a dialog.
                if (activity.isSysCalendar) {
                    activity.calendarSyncHelper.deleteEvent(activity.sysCalendarEvent, activity.postRunnable);
                    ReminderManager.getInstance(activity.getApplicationContext()).scheduleReminder(activity.details.id,
                            activity.details.flag, activity.details.lineType, activity.details.subCatId);
                } else {
                    activity.showDeleteDialog();
                }
                break;

            case 2:
            case 3:
                // With three items, only position 2 is reachable and it creates a shortcut. Longer
                // menus use position 2 for group selection, with request code 1003, and position 3
                // for the shortcut.
                if (activity.menuItems.length == 3) {
                    activity.createShortcut();
                } else if (position == 2) {
                    Intent intent = new Intent(activity, NoteBookGroupActivity.class);
                    intent.putExtra("isAdd", true);
                    activity.startActivityForResult(intent, 1003);
                } else {
                    activity.createShortcut();
                }
                // The statistics event is recorded for both positions, whichever action ran.
                UmengStats.eventsStartWithSuffix(activity.getApplicationContext(), "detail", activity.statsKey,
                        "ShortcutClick");
                break;
            }
    }
}
