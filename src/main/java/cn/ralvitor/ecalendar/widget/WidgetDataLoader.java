package cn.ralvitor.ecalendar.widget;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;

/**
 * Fills owner.settings for noteId and then signals owner.handler. Message 0 means settings are
 * ready; message 1 means there is no event or its flag is 7.
 */
class WidgetDataLoader implements Runnable {
    final MyWidget_daoshuri owner;
    final int noteId;
    final Context context;

    WidgetDataLoader(MyWidget_daoshuri widget, int noteId, Context context) {
        owner = widget;
        this.noteId = noteId;
        this.context = context;
    }

    @Override
    public void run() {
        // Negative ids are not database rows. They come from HolidayManager for owner.year.
        if (noteId < 0) {
            ExtendedEvent holidayEvent = HolidayManager.buildHolidayEvent(
                    context, noteId, owner.year);
            owner.settings = holidayEvent;
        } else {
            Cursor cursor = CalendarDbManager.getInstance(context).queryEventById(noteId);
            // If several rows come back, settings is rebuilt each pass and the last row wins.
            // Columns are read by position and must follow the query's column order.
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    owner.settings = new ExtendedEvent();
                    owner.settings.id = cursor.getInt(0);
                    owner.settings.serverId = cursor.getString(1);
                    owner.settings.flag = cursor.getInt(2);
                    owner.settings.syncState = cursor.getInt(3);
                    owner.settings.txTime = cursor.getLong(4);
                    owner.settings.lineType = cursor.getInt(5);
                    owner.settings.title = cursor.getString(6);
                    owner.settings.note = cursor.getString(7);
                    owner.settings.catId = cursor.getInt(8);
                    owner.settings.isRing = cursor.getInt(9);
                    owner.settings.ring = cursor.getString(10);
                    owner.settings.isNormal = cursor.getInt(11);
                    owner.settings.startYear = cursor.getInt(12);
                    owner.settings.startMonth = cursor.getInt(13);
                    owner.settings.startDate = cursor.getInt(14);
                    owner.settings.startHour = cursor.getInt(15);
                    owner.settings.startMinute = cursor.getInt(16);
                    owner.settings.notifyYear = cursor.getInt(17);
                    owner.settings.notifyMonth = cursor.getInt(18);
                    owner.settings.notifyDate = cursor.getInt(19);
                    owner.settings.notifyHour = cursor.getInt(20);
                    owner.settings.notifyMinute = cursor.getInt(21);
                    owner.settings.advance = cursor.getLong(22);
                    owner.settings.cycle = cursor.getInt(23);
                    owner.settings.cycleWeek = cursor.getInt(24);
                    owner.settings.data = cursor.getString(25);
                    owner.settings.otherData = cursor.getString(26);
                    owner.settings.timeMillis = cursor.getLong(27);
                    owner.settings.subCatId = cursor.getInt(28);
                    // When isNormal is 0 the event is computed against the lunar date below, and
                    // its start day is capped at 30.
                    if ((owner.settings.isNormal == 0) && (owner.settings.startDate > 30)) {
                        owner.settings.startDate = 30;
                    }
                    // In a do-while, continue jumps to the moveToNext check. The title is kept
                    // when non-empty or when subCatId is 1004. Otherwise the subcategory name
                    // replaces it.
                    if ((owner.settings.title.length() >= 1) || (owner.settings.subCatId == 1004))
                        continue;
                    owner.settings.title = AppUtils.getSubCatName(context,
                            owner.settings.subCatId);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        if ((owner.settings != null) && (owner.settings.flag != 7)) {
            // Captures startYear before a zero year is replaced by the current year.
            int i = owner.settings.startYear;
            int[] dates;
            if (owner.settings.isNormal == 1) {
                if (i == 0) {
                    owner.settings.startYear = owner.year;
                    AppUtils.log(("bean.syear=" + owner.settings.startYear));
                }
                // dates[0] is the color and dates[1..3] are the lunar year, month and day. The
                // lunar branch also reads dates[4] == 1 as all-day.
                dates = EventFactory.computeEventDate(true, owner.year, owner.month,
                        owner.day, false, owner.settings.startYear,
                        owner.settings.startMonth, owner.settings.startDate,
                        owner.settings.cycle, owner.settings.cycleWeek);
                AppUtils.log(("bean.syear=" + owner.settings.startYear + "todayye="
                        + owner.year));
                owner.settings.color = dates[0];
                owner.settings.lunarYear = dates[1];
                owner.settings.lunarMonth = dates[2];
                owner.settings.lunarDay = dates[3];
                owner.settings.hour = owner.settings.startHour;
                owner.settings.minute = owner.settings.startMinute;
            } else {
                if (i == 0) {
                    owner.settings.startYear = owner.lunarYear;
                }
                dates = EventFactory.computeEventDate(false, owner.lunarYear,
                        owner.lunarMonth, owner.lunarDay,
                        owner.isLeapMonth, owner.settings.startYear,
                        owner.settings.startMonth, owner.settings.startDate,
                        owner.settings.cycle, owner.settings.cycleWeek);
                owner.settings.color = dates[0];
                owner.settings.lunarYear = dates[1];
                owner.settings.lunarMonth = dates[2];
                owner.settings.lunarDay = dates[3];
                owner.settings.isAllDay = (dates[4] == 1);
                owner.settings.hour = owner.settings.startHour;
                owner.settings.minute = owner.settings.startMinute;
            }

            owner.handler.sendEmptyMessage(0);
        } else
            owner.handler.sendEmptyMessage(1);
    }
}
