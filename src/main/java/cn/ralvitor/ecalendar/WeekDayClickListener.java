package cn.ralvitor.ecalendar;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.CalendarWeekView;
import cn.ralvitor.ecalendar.common.UmengStats;

class WeekDayClickListener implements CalendarWeekView.OnWeekDayClickListener {

    final CalendarWeekPager weekPager;

    WeekDayClickListener(CalendarWeekPager pager) {
        weekPager = pager;
    }

    /**
     * Positions here are 0-based, unlike the month grid's. The full selection is updated before
     * the listener gets a second argument of 1; the pager's own calls pass 0.
     */
    @Override
    public void onDayClick(int position) {
        CalendarWeekView view = (CalendarWeekView) weekPager.flowView.getNowSelectView();
        ArrayList<DayInfo> data = view.getData();
        if (data != null) {
            UmengStats.homeStart(weekPager.activity, "calendar", "dayClick");
            DayInfo dayInfo = data.get(position);
            weekPager.selectedYear = dayInfo.year;
            weekPager.selectedMonth = dayInfo.month;
            weekPager.selectedDay = dayInfo.day;
            if (weekPager.listener != null) {
                weekPager.listener.onDateChanged(0, 1, dayInfo.year, dayInfo.month, dayInfo.day,
                        dayInfo.note, dayInfo.subTitle, dayInfo.location);
            }
        }
    }

}
