package cn.ralvitor.ecalendar.common;

/**
 * Posted to a handler so the month view redraws on that handler's thread.
 */
class MonthInvalidateRunnable implements Runnable {
    final MyMonthView4week monthView;

    MonthInvalidateRunnable(MyMonthView4week myMonthView4week) {
        monthView = myMonthView4week;
    }

    @Override
    public void run() {
        monthView.invalidate();
    }
}
