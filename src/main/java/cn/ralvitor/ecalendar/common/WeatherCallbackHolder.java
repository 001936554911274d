package cn.ralvitor.ecalendar.common;

import android.os.Handler;

import cn.ralvitor.ecalendar.bean.DayInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Loads the week (seven days, starting on Sunday or Monday as the display mode says) that holds the
 * given day. The days come from the month cache; the one or two months the week touches are then
 * filled with their events by the two load tasks, which update the same DayInfo objects in place.
 * The week goes to the listener on the handler's thread, or on this thread without a handler.
 */
class WeatherCallbackHolder implements Runnable {
    final ApplicationManager manager;
    final int year;
    final int month;
    final int day;
    final boolean showSystemEvent;
    final ApplicationManager.MonthLoadTask firstTask;
    final ApplicationManager.MonthLoadTask secondTask;
    final Handler handler;
    final ApplicationManager.DataCallback listener;

    WeatherCallbackHolder(ApplicationManager manager, int year, int month, int day, boolean showSystemEvent,
                          ApplicationManager.MonthLoadTask firstTask, ApplicationManager.MonthLoadTask secondTask,
                          Handler handler, ApplicationManager.DataCallback listener) {
        this.manager = manager;
        this.year = year;
        this.month = month;
        this.day = day;
        this.showSystemEvent = showSystemEvent;
        this.firstTask = firstTask;
        this.secondTask = secondTask;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            int startType = AppSettings.getInstance(manager.getApplicationContext()).getDisplayMode();
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, day);
            int weekday = cal.get(Calendar.DAY_OF_WEEK);
            // Same week start as the month grid: display mode 0 starts on Sunday, others on Monday.
            int offset = startType == 0 ? weekday - 1 : (weekday == Calendar.SUNDAY ? 6 : weekday - 2);
            cal.add(Calendar.DAY_OF_MONTH, -offset);

            ArrayList<DayInfo> week = new ArrayList<DayInfo>();
            ArrayList<DayInfo> firstMonth = null;
            ArrayList<DayInfo> secondMonth = null;
            for (int i = 0; i < 7; i++) {
                int y = cal.get(Calendar.YEAR);
                int m = cal.get(Calendar.MONTH) + 1;
                int d = cal.get(Calendar.DAY_OF_MONTH);
                ArrayList<DayInfo> monthDays = manager.getMonthData(y, m, showSystemEvent);
                if (firstMonth == null) {
                    firstMonth = monthDays;
                } else if (monthDays != firstMonth) {
                    secondMonth = monthDays;
                }
                week.add(monthDays.get(d - 1));
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            firstTask.execute(firstMonth);
            if (secondMonth != null) {
                secondTask.execute(secondMonth);
            }
            if (handler != null) {
                handler.post(new WeekListUpdateRunnable(this, week));
            } else if (listener != null) {
                listener.onDataLoaded(week, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
