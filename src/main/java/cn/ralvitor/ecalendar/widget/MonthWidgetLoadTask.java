package cn.ralvitor.ecalendar.widget;

import android.content.Context;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.FestivalManager;

/**
 * Loads the month's days into the shared static list, pads the front with blank days, then
 * notifies the widget.
 */
class MonthWidgetLoadTask implements Runnable {
    final NewWidget_Month newWidgetMonth;
    final Context context;
    final int count;

    MonthWidgetLoadTask(NewWidget_Month newWidgetMonth, Context context, int count) {
        this.newWidgetMonth = newWidgetMonth;
        this.context = context;
        this.count = count;
    }

    @Override
    public void run() {
        try {
            int w = newWidgetMonth.settings.getDisplayMode();
            NewWidget_Month.monthDays = new FestivalManager().loadMonthDays(context, newWidgetMonth.year, newWidgetMonth.month, true, true);
            int nump = count;
            // Pad the start of the month with blank days, depending on the first day of the week
            if (w == 0) {
                for (int i = 1; i < nump; i++) {
                    NewWidget_Month.monthDays.add(0, new DayInfo(context));
                }
            } else {
                // The offset shifts back by one and wraps. When w is 0, count 3 gives 2 blanks.
                // Otherwise count 3 gives 1 blank, and count 1 gives 6 instead of 0.
                if (nump == 1) {
                    nump = 6;
                } else {
                    nump = nump - 2;
                }
                for (int i = 0; i < nump; i++) {
                    NewWidget_Month.monthDays.add(0, new DayInfo(context));
                }
            }
            newWidgetMonth.notifyMonthLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
