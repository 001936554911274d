package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.bean.DayInfo;

import java.util.ArrayList;

/**
 * Fills the page before the current one. The highlight uses selectedDay as it is when the data
 * arrives, not as it was when requested.
 */
class PreviousWeekLoadCallback implements ApplicationManager.DataCallback {
    final WeekViewController controller;
    final MyMonthView4week view;

    PreviousWeekLoadCallback(WeekViewController controller, MyMonthView4week view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void onDataLoaded(ArrayList<DayInfo> data, boolean hasTask) {
        view.setData(data, controller.selectedDay);
    }
}
