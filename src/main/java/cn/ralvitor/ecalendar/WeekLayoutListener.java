package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.ApplicationManager;

class WeekLayoutListener implements ApplicationManager.MonthListener {
    final WeekActivity activity;

    WeekLayoutListener(WeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMonthChanged(boolean changed, int first, int second) {
        // Row changes that arrive before calendarView exists are ignored.
        if (this.activity.calendarView != null) {
            this.activity.calendarView.updateDisplay(first, second);
        }

    }
}
