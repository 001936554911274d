package cn.ralvitor.ecalendar.widget;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

/**
 * Loads the countdown event shown by one widget on a worker thread. The days to its next date go
 * into settings.color (negative once a one-time date has passed), the same as the countdown
 * configure screen computes them. Message 0 draws the countdown, 1 the deleted state.
 */
class DaoshuriWidgetLoader implements Runnable {
    final MyWidget_daoshuri widget;
    final int dataId;
    final Context context;

    DaoshuriWidgetLoader(MyWidget_daoshuri widget, int dataId, Context context) {
        this.widget = widget;
        this.dataId = dataId;
        this.context = context;
    }

    @Override
    public void run() {
        ExtendedEvent event = null;
        Cursor cursor = CalendarDbManager.getInstance(context).queryActiveEventById(dataId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                event = new ExtendedEvent();
                event.id = cursor.getInt(0);
                event.lineType = cursor.getInt(5);
                event.title = cursor.getString(6);
                event.note = cursor.getString(7);
                event.isNormal = cursor.getInt(11);
                event.startYear = cursor.getInt(12);
                event.startMonth = cursor.getInt(13);
                event.startDate = cursor.getInt(14);
                event.startHour = cursor.getInt(15);
                event.startMinute = cursor.getInt(16);
                event.cycle = cursor.getInt(23);
                event.cycleWeek = cursor.getInt(24);
                event.subCatId = cursor.getInt(28);
                event.data = cursor.getString(cursor.getColumnIndex("data"));
            }
            cursor.close();
        }
        if (event == null) {
            widget.handler.sendEmptyMessage(1);
            return;
        }
        int[] dates;
        if (event.isNormal == 1) {
            dates = EventFactory.computeDates(true, widget.year, widget.month, widget.day, false,
                    event.startYear, event.startMonth, event.startDate, event.cycle, event.cycleWeek);
        } else {
            dates = EventFactory.computeDates(false, widget.lunarYear, widget.lunarMonth, widget.lunarDay,
                    widget.isLeapMonth, event.startYear, event.startMonth, event.startDate, event.cycle,
                    event.cycleWeek);
        }
        event.color = dates[0];
        event.lunarYear = dates[1];
        event.lunarMonth = dates[2];
        event.lunarDay = dates[3];
        widget.settings = event;
        widget.handler.sendEmptyMessage(0);
    }
}
