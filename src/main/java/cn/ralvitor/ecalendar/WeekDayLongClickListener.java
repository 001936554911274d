package cn.ralvitor.ecalendar;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.CalendarWeekView;

class WeekDayLongClickListener implements CalendarWeekView.OnWeekDayLongClickListener {

    final CalendarWeekPager weekPager;

    WeekDayLongClickListener(CalendarWeekPager pager) {
        weekPager = pager;
    }

    /**
     * Forwards the day at this 0-based position to onDateSelected. Unlike a tap, it changes no
     * selection and records no stats.
     */
    @Override
    public void onDayLongClick(int position) {
        CalendarWeekView view = (CalendarWeekView) weekPager.flowView.getNowSelectView();
        ArrayList<DayInfo> data = view.getData();
        if (data != null) {
            DayInfo dayInfo = data.get(position);
            if (weekPager.listener != null) {
                weekPager.listener.onDateSelected(dayInfo);
            }
        }

    }

}
