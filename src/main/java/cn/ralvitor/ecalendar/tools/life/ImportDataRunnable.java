package cn.ralvitor.ecalendar.tools.life;

import java.util.Iterator;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

class ImportDataRunnable implements Runnable {
    final GuideDataImportActivity activity;

    ImportDataRunnable(GuideDataImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message 0 opens the loading dialog; message 1 closes it and finishes the activity. Both
        // go through the handler, and an empty item list still sends both.
        this.activity.handler.sendEmptyMessage(0);
        CalendarDbManager dbHelper = CalendarDbManager.getInstance(ApplicationManager.appContext);
        Iterator it = this.activity.items.iterator();
        // Only the rows still ticked in the list are imported; checkedStates runs parallel to items.
        for (int i = 0; it.hasNext(); i++) {
            CalendarEvent event = (CalendarEvent) it.next();
            if (this.activity.checkedStates[i]) {
                dbHelper.insertCalendarEvent(event);
            }
        }
        this.activity.handler.sendEmptyMessage(1);
    }
}
