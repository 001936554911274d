/*
 * Posted to refresh the fragment's calendar with code 4 and then recompute the month pager's rows
 * for the current year and month, skipping the pager step while its view is null.
 */
package cn.ralvitor.ecalendar;

class PostHideRunnable implements Runnable {
    final MainCalendarFragment calendarFragment;

    PostHideRunnable(MainCalendarFragment calendarFragment) {
        this.calendarFragment = calendarFragment;
    }

    @Override
    public void run() {
        calendarFragment.refreshCalendar(4);
        if (calendarFragment.pagerView != null) calendarFragment.pagerView.changeMonthRows(calendarFragment.mCurrentYear,
                calendarFragment.mCurrentMonth);
    }

}
