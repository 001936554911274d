package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CalendarWeekView;

import java.util.ArrayList;

/**
 * Fills the centre page after loadWeek. The reported entry is the first whose day number equals
 * selectedDay when the data arrives, and it is reported before the page is filled.
 */
class WeekDataLoadCallback implements ApplicationManager.DataCallback {

    final CalendarWeekPager weekPager;
    final CalendarWeekView weekView;

    WeekDataLoadCallback(CalendarWeekPager pager, CalendarWeekView view) {
        weekPager = pager;
        weekView = view;
    }

    @Override
    public void onDataLoaded(ArrayList<DayInfo> infos, boolean updated) {
        if (weekPager.listener != null) {
            DayInfo targetInfo = null;
            for (DayInfo tempINfo : infos) {
                if (tempINfo.day == weekPager.selectedDay) {
                    targetInfo = tempINfo;
                    break;
                }
            }
            if (targetInfo != null) {
                weekPager.listener.onDateChanged(0, 0, targetInfo.year, targetInfo.month, targetInfo.day,
                        targetInfo.note, targetInfo.subTitle, targetInfo.location);
            }
        }
        // This runs whether or not a listener or a match exists.
        weekView.setData(infos, weekPager.selectedDay);
    }
}
