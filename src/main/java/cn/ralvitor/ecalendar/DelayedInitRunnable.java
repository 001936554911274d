package cn.ralvitor.ecalendar;

/**
 * Runs initViews with the constructor's date, posted 800 ms after construction when
 * showImmediately is false.
 */
class DelayedInitRunnable implements Runnable {

    final CalendarWeekPager weekPager;
    final int year;
    final int month;
    final int day;

    DelayedInitRunnable(CalendarWeekPager pager, int initYear, int initMonth, int initDay) {
        weekPager = pager;
        year = initYear;
        month = initMonth;
        day = initDay;
    }

    @Override
    public void run() {
        weekPager.initViews(year, month, day);
    }
}
