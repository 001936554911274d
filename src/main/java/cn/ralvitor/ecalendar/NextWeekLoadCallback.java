package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CalendarWeekView;

import java.util.ArrayList;

/**
 * Fills the next-week page. The selection hint is the pager's current selectedDay, not a day taken
 * from the loaded week.
 */
class NextWeekLoadCallback implements ApplicationManager.DataCallback {

    final CalendarWeekPager weekPager;
    final CalendarWeekView weekView;

    NextWeekLoadCallback(CalendarWeekPager pager, CalendarWeekView view) {
        weekPager = pager;
        weekView = view;
    }

    @Override
    public void onDataLoaded(ArrayList<DayInfo> monthList, boolean fromNet) {
        weekView.setData(monthList, weekPager.selectedDay);
    }
}
