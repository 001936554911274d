package cn.ralvitor.ecalendar;

class PostHideRunnable implements Runnable {
    final MainCalendarFragment calendarFragment;

    PostHideRunnable(MainCalendarFragment calendarFragment) {
        this.calendarFragment = calendarFragment;
    }

    @Override
    public void run() {
        calendarFragment.refreshByType(4);
        if (calendarFragment.pagerView != null) calendarFragment.pagerView.updateMonth(calendarFragment.selectedYear,
                calendarFragment.selectedMonth);
    }

}
