package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;

/**
 * Actions from the almanac header card, which the adapter passes this callback to.
 */
public interface ActionCallback {
    void onReset();

    void onToggle(boolean show);

    void onPageSelected(int position);

    void onDateChanged(int newYear, int newMonth, int newDate, int dayOfWeek, int startDayOfWeek, String gzDate, String chDate, String festival);

    void onDateSelected(DayInfo d);
}
