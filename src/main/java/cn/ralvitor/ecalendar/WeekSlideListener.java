package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.CalendarWeekView;
import cn.ralvitor.ecalendar.common.MyFlowViewHorizontal;
import cn.ralvitor.ecalendar.common.UmengStats;

import java.util.ArrayList;

/**
 * On a swipe, the new centre week's first day becomes the selection and the week beyond the swipe
 * direction is loaded. A day is then chosen and reported.
 */
class WeekSlideListener implements MyFlowViewHorizontal.FlowListener {

    final CalendarWeekPager weekPager;

    WeekSlideListener(CalendarWeekPager pager) {
        weekPager = pager;
    }

    @Override
    public void onPageChanged(boolean reverse) {// reverse 为 true 表示左滑，否则右滑
        CalendarWeekView nowSelectView = (CalendarWeekView) weekPager.flowView.getNowSelectView();
        ArrayList<DayInfo> data = nowSelectView.getData();
        // An empty or unloaded week leaves the selection untouched.
        if (null == data || data.size() == 0) {
            return;
        }
        DayInfo firstDay = data.get(0);
        weekPager.selectedYear = firstDay.year;
        weekPager.selectedMonth = firstDay.month;
        weekPager.selectedDay = firstDay.day;
        // A right swipe loads the previous week and a left swipe loads the next, each counted from
        // the first day shown.
        if (!reverse) {
            weekPager.loadPreviousWeek(weekPager.selectedYear, weekPager.selectedMonth, firstDay.day);
            UmengStats.homeStart(weekPager.activity, "calendar", "slideRight");
        } else {
            weekPager.loadNextWeek(weekPager.selectedYear, weekPager.selectedMonth, firstDay.day);
            UmengStats.homeStart(weekPager.activity, "calendar", "slideLeft");
        }

        // selectedDay was just set from firstDay, so this always yields the week's first day.
        int targetDay = weekPager.selectedDay == 0 ? firstDay.day : weekPager.selectedDay;
        if (weekPager.listener != null) {
            DayInfo todayInfo = null;
            // 当前周属于本月且包含今天时选中今天，否则按目标日查找
            if (weekPager.selectedYear == weekPager.todayYear && weekPager.selectedMonth == weekPager.todayMonth) {
                for (DayInfo tempDay : data) {
                    if (tempDay.month == weekPager.todayMonth && tempDay.day == weekPager.todayDay) {
                        todayInfo = tempDay;
                        weekPager.selectedDay = weekPager.todayDay;
                        break;
                    }
                }
            }

            DayInfo targetInfo = null;
            if (todayInfo != null) {
                targetInfo = todayInfo;
            } else {
                // The fallback matches only by day number and takes the first entry found.
                for (DayInfo tempDay : data) {
                    if (tempDay.day == targetDay) {
                        targetInfo = tempDay;
                        break;
                    }
                }
            }
            if (targetInfo != null) {
                weekPager.listener.onDateChanged(0, 0, targetInfo.year, targetInfo.month,
                        targetInfo.day, targetInfo.note, targetInfo.subTitle, targetInfo.location);
            }
        }
        // This runs even without a listener, so the highlight always follows selectedDay.
        nowSelectView.setSelectedDay(weekPager.selectedDay);
    }

}
