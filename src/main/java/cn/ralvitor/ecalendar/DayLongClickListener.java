package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.MonthGridView;

/**
 * Forwards a long-pressed month-grid day to onDateSelected and leaves the current selection
 * unchanged.
 */
class DayLongClickListener implements MonthGridView.OnItemLongClickListener {

    final MonthPagerController calendarView;

    DayLongClickListener(MonthPagerController view) {
        calendarView = view;
    }

    @Override
    public void onItemLongClick(int position) {
        MonthGridView gridView = (MonthGridView) calendarView.flowView.getNowSelectView();
        // Uses the same 1-based position as a tap, read at index position - 1.
        if (position <= gridView.getData().size()) {
            DayInfo selectedDay = gridView.getData().get(position - 1);
            if (calendarView.dayClickListener != null) {
                calendarView.dayClickListener.onDateSelected(selectedDay);
            }
        }
    }
}
