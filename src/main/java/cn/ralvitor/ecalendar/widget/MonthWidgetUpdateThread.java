package cn.ralvitor.ecalendar.widget;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;

import java.util.Calendar;

class MonthWidgetUpdateThread extends Thread {
    final myWidget_Month monthWidget;

    MonthWidgetUpdateThread(myWidget_Month myWidget_month) {
        monthWidget = myWidget_month;
    }

    @Override
    public void run() {
        // Prefs are created lazily from the static widgetContext, which must already be set.
        if (monthWidget.prefs == null) monthWidget.prefs = ECalendarPrefs.getInstance(myWidget_Month.appContext);
        int month = monthWidget.prefs.getMonthWidget4X3Month();
        int year = monthWidget.prefs.getMonthWidget4X3Year();
        Calendar c = Calendar.getInstance();
        monthWidget.year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1-12.
        monthWidget.month = c.get(Calendar.MONTH) + 1;
        // The stored year and month are rewritten only when they differ, which always resets the
        // widget to the current month.
        if (year != monthWidget.year || month != monthWidget.month) {
            monthWidget.prefs.setMonthWidget4X3Month(monthWidget.month);
            monthWidget.prefs.setMonthWidget4X3Year(monthWidget.year);
        }
        monthWidget.loadMonthData(myWidget_Month.appContext.getApplicationContext(), AppSettings.getInstance(myWidget_Month.appContext.getApplicationContext()).getDisplayMode());
        // Sent after loadMonth so the handler draws the loaded month.
        monthWidget.handler.sendEmptyMessage(0);
    }
}
