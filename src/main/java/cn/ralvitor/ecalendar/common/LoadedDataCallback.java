package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.bean.DayInfo;

import java.util.ArrayList;

/**
 * Fills the page that was current when the load started. A flip that happens before the data
 * arrives does not redirect it.
 */
class LoadedDataCallback implements ApplicationManager.DataCallback {
    final WeekViewController controller;
    final MyMonthView4week view;
    final int day;

    LoadedDataCallback(WeekViewController controller, MyMonthView4week view, int day) {
        this.controller = controller;
        this.view = view;
        this.day = day;
    }

    @Override
    public void onDataLoaded(ArrayList<DayInfo> data, boolean hasTask) {
        view.setData(data, day);
        if (controller.dateListener != null) {
            DayInfo tempDayInfo = null;
            for (DayInfo info2 : data) {
                // Matches on day number only, and the date callback is sent only while the strip
                // is visible.
                if (info2.day == controller.selectedDay) {
                    tempDayInfo = info2;
                    break;
                }
            }

            if (tempDayInfo != null && controller.visible && controller.dateListener != null) {
                controller.dateListener.onDateChanged(3, 2, tempDayInfo.year, tempDayInfo.month, tempDayInfo.day,
                        tempDayInfo.note, tempDayInfo.subTitle, tempDayInfo.location);
            }
        }
    }
}
