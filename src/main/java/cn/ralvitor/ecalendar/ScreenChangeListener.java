package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.ApplicationManager;

class ScreenChangeListener implements ApplicationManager.MonthListener {
    final MainCalendarFragment fragment;

    ScreenChangeListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMonthChanged(boolean changed, int first, int second) {
        // Screen 0 pushes rows to every view and clears both flags. Screen 1 skips the month view
        // and sets monthNeedsRefresh, so the next scroll start at position 1 passes true to
        // monthView.setDate.
        switch (this.fragment.pagerView.getCurScreen()) {
            case 0:
                if (this.fragment.monthController != null) {
                    this.fragment.monthController.updateDates(first, second);
                }

                this.fragment.refreshMonthFlag = false;
                if (this.fragment.dayListView != null) {
                    this.fragment.dayListView.refreshAfterChange(changed, first, second);
                }

                this.fragment.refreshDayFlag = false;
                if (this.fragment.weekViewController != null) {
                    this.fragment.weekViewController.setMarkedDate(first, second);
                }
                break;
            case 1:
                if (this.fragment.dayListView != null) {
                    this.fragment.dayListView.refreshAfterChange(changed, first, second);
                }

                if (this.fragment.weekViewController != null) {
                    this.fragment.weekViewController.setMarkedDate(first, second);
                }

                this.fragment.refreshDayFlag = false;
                this.fragment.refreshMonthFlag = true;
        }

    }
}
