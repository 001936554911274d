package cn.ralvitor.ecalendar.common;

import android.graphics.Rect;

import cn.ralvitor.ecalendar.bean.DayInfo;

class MonthItemClickListener implements MyMonthView4week.ItemClickListener {
    final WeekViewController controller;

    MonthItemClickListener(WeekViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(int position, Rect bounds) {
        MyMonthView4week now = (MyMonthView4week) controller.flowView.getNowSelectView();
        // position is 1-based (cell 1 is index 0), and positions past the end are ignored.
        if (position > now.getData().size())
            return;

        com.umeng.analytics.MobclickAgent.onEvent(controller.activity, "calendar", "dayClick");
        DayInfo itemDayInfo = now.getData().get(position - 1);
        controller.selectedYear = itemDayInfo.year;
        controller.selectedMonth = itemDayInfo.month;
        controller.selectedDay = itemDayInfo.day;
        if (controller.dateListener != null) {
            // The first argument is 1 for a direct tap, while flips and loads report 3.
            controller.dateListener.onDateChanged(1, 1,
                    itemDayInfo.year, itemDayInfo.month, itemDayInfo.day, itemDayInfo.note,
                    itemDayInfo.subTitle, itemDayInfo.location);
        }
    }
}
