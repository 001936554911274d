package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.MonthGridView;
import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Handles taps on day cells of the month grid shown on the flow view's centre page.
 */
class DayClickListener implements MonthGridView.OnItemClickListener {

    final MonthPagerController calendarView;

    DayClickListener(MonthPagerController view) {
        calendarView = view;
    }

    @Override
    public void onItemClick(int position) {
        MonthGridView gridView = (MonthGridView) calendarView.flowView.getNowSelectView();
        // Positions are 1-based, so the cell is read at index position - 1 and a position equal to
        // the size is the last cell.
        if (position <= gridView.getData().size()) {
            UmengStats.homeStart(calendarView.activity, "calendar", "dayClick");
            DayInfo clickedDay = gridView.getData().get(position - 1);
            // This must be computed before the selection fields are overwritten. A same-month day
            // notifies the listener; a day from another month pages the flow view instead.
            boolean isDifferentMonth = clickedDay.month != calendarView.selectedMonth;
            calendarView.selectedYear = clickedDay.year;
            calendarView.selectedMonth = clickedDay.month;
            calendarView.selectedDay = clickedDay.day;
            if (!isDifferentMonth && calendarView.dayClickListener != null) {
                calendarView.dayClickListener.onDateChanged(1, 1, clickedDay.year, clickedDay.month, clickedDay.day,
                        clickedDay.note, clickedDay.subTitle, clickedDay.location);
            }

            if (isDifferentMonth) {
                // Taps above position 15 are in the lower half of the grid and go to the next
                // month; all others go to the previous month.
                if (position > 15) {
                    MonthGridView nextView = (MonthGridView) calendarView.flowView.getNextView();
                    nextView.setDate(calendarView.selectedDay);
                    calendarView.flowView.showNext();
                } else {
                    MonthGridView preView = (MonthGridView) calendarView.flowView.getPreView();
                    preView.setDate(calendarView.selectedDay);
                    calendarView.flowView.showPrevious();
                }
            }

        }
    }

    @Override
    public void onEmptyItemClick(int position) {
        // nothing
    }
}
