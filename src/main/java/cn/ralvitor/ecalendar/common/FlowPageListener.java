package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.bean.DayInfo;

import java.util.ArrayList;

class FlowPageListener implements MyFlowViewHorizontal.FlowListener {
    final WeekViewController controller;

    FlowPageListener(WeekViewController controller) {
        this.controller = controller;
    }

    /**
     * flag true means the strip moved to the next week, and false means the previous week. The now
     * page already holds the new week.
     */
    @Override
    public void onPageChanged(boolean flag) {
        final MyMonthView4week nowView = (MyMonthView4week) controller.flowView.getNowSelectView();
        ArrayList<DayInfo> datas = nowView.getData();
        if (datas == null || datas.size() == 0)
            return;
        // The first cell of the new week becomes the selection, and the neighbouring pages are
        // reloaded relative to it.
        DayInfo setDayInfo = datas.get(0);
        controller.selectedYear = setDayInfo.year;
        controller.selectedMonth = setDayInfo.month;
        controller.selectedDay = setDayInfo.day;

        if (!flag) {
            /* 加载上一周 */
            controller.loadPreviousWeek(controller.selectedYear, controller.selectedMonth, setDayInfo.day);
            com.umeng.analytics.MobclickAgent.onEvent(controller.activity, "calendar", "slideRight");
        } else {
            /* 加载下一周 */
            controller.loadNextWeek(controller.selectedYear, controller.selectedMonth, setDayInfo.day);
            com.umeng.analytics.MobclickAgent.onEvent(controller.activity, "calendar", "slideLeft");
        }

        if (controller.dateListener != null) {
            DayInfo dayInfo = null;

            // If the new week falls in today's year and month, prefer today's cell.
            if (controller.selectedYear == controller.todayYear && controller.selectedMonth == controller.todayMonth) {
                for (DayInfo candidate : datas) {
                    if (candidate.month == controller.todayMonth && candidate.day == controller.todayDay) {
                        dayInfo = candidate;
                        controller.selectedDay = controller.todayDay;
                        break;
                    }
                }
            }

            if (dayInfo == null) {
                // Otherwise keep the selected day number if it appears in this week. With no
                // match, no date callback is sent.
                int day = controller.selectedDay == 0 ? setDayInfo.day : controller.selectedDay;
                for (DayInfo info : datas) {
                    if (info.day == day) {
                        dayInfo = info;
                        break;
                    }
                }
            }

            if (dayInfo != null) {
                nowView.setDate(dayInfo.day);
                controller.dateListener.onDateChanged(3, 1, dayInfo.year, dayInfo.month, dayInfo.day,
                        dayInfo.note, dayInfo.subTitle, dayInfo.location);
            }
        }
    }
}
