package cn.ralvitor.ecalendar;

import android.os.Handler;
import android.os.Message;

class WeekPagerHandler extends Handler {

    final CalendarWeekPager weekPager;

    WeekPagerHandler(CalendarWeekPager pager) {
        weekPager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 2 is queued by loadWeek 400 ms ahead. It loads both neighbour weeks around the
        // current selection.
        switch (msg.what) {
            case 2:
                weekPager.isRefreshing = true;
                weekPager.loadNextWeek(weekPager.selectedYear, weekPager.selectedMonth, weekPager.selectedDay);
                weekPager.loadPreviousWeek(weekPager.selectedYear, weekPager.selectedMonth, weekPager.selectedDay);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
