package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.GuidePrefs;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.VerticalPagerView;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Deactivates all views while the pager moves and reactivates those of the settled page. Pending
 * refresh flags are passed on once.
 */
class PagerScrollListener implements VerticalPagerView.PageChangeListener {
    final MainCalendarFragment fragment;

    PagerScrollListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStarted(int position) {
        this.fragment.monthView.setActive(false);
        this.fragment.dayView.setActive(false);
        if (this.fragment.flipWeekView != null) {
            this.fragment.flipWeekView.setActive(false);
        }

        switch (position) {
            case 0:
                // With week start 1, the day view's date is set when settling at position 1
                // instead of here.
                if (this.fragment.weekStartSetting.getWeekStart() != 1) {
                    this.fragment.dayView.setDate(this.fragment.selectedYear, this.fragment.selectedMonth, this.fragment.selectedDate, this.fragment.dayNeedsRefresh);
                }

                if (this.fragment.flipWeekView != null) {
                    this.fragment.flipWeekView.setDate(this.fragment.selectedYear, this.fragment.selectedMonth, this.fragment.selectedDate, this.fragment.dayNeedsRefresh);
                }

                // Flags are consumed once passed on. ScreenChangeListener sets monthNeedsRefresh
                // again when rows change on screen 1.
                this.fragment.dayNeedsRefresh = false;
                break;
            case 1:
                this.fragment.monthView.setDate(this.fragment.selectedYear, this.fragment.selectedMonth, this.fragment.selectedDate, this.fragment.monthNeedsRefresh);
                this.fragment.monthNeedsRefresh = false;
        }
    }

    @Override
    public void onPageSettled(int position) {
        switch (position) {
            case 0:
                this.fragment.monthView.setActive(true);
                this.fragment.monthView.onShow();
                // initialized swallows the first settle, so startup logs no slide and shows no
                // guide.
                if (this.fragment.initialized) {
                    this.fragment.initialized = false;
                } else if (this.fragment.pageIndex != 0) {
                    UmengStats.homeStart(this.fragment.getActivity(), "calendar", "slide2Expand");
                    if (this.fragment.dayView != null) {
                        this.fragment.dayView.onExpanded(200);
                    }

                    if (GuidePrefs.getInstance(this.fragment.getActivity()).isCheckMainBgGuide()) {
                        this.fragment.showGuide(3);
                        GuidePrefs.getInstance(this.fragment.getActivity()).setCheckMainBgGuide(false);
                    }

                    // The week-to-month count stops at 3.
                    if (GuidePrefs.getInstance(this.fragment.getActivity()).getTimeFromWeek2Month() < 3) {
                        GuidePrefs.getInstance(this.fragment.getActivity()).setTimeFromWeek2Month(GuidePrefs.getInstance(this.fragment.getActivity()).getTimeFromWeek2Month() + 1);
                    }

                    AppUtils.log("dev--->VerticalPagerView.POSITION_0");
                }

                this.fragment.pageIndex = 0;
                this.fragment.dayView.setCollapsed(false);
                break;
            case 1:
                if (this.fragment.weekStartSetting.getWeekStart() == 1) {
                    this.fragment.dayView.setDate(this.fragment.selectedYear, this.fragment.selectedMonth, this.fragment.selectedDate, this.fragment.dayNeedsRefresh);
                }

                this.fragment.flipWeekView.setActive(true);
                this.fragment.dayView.setActive(true);
                if (this.fragment.initialized) {
                    this.fragment.initialized = false;
                } else {
                    UmengStats.homeStart(this.fragment.getActivity(), "calendar", "slide2Retract");
                }

                this.fragment.pageIndex = 1;
                this.fragment.dayView.setCollapsed(true);
                if (GuidePrefs.getInstance(this.fragment.getActivity()).isCalendar2WeekGuide()) {
                    this.fragment.showGuide(1);
                    GuidePrefs.getInstance(this.fragment.getActivity()).setCalendar2WeekGuide(false);
                }

                // Reset on every settle at position 1.
                GuidePrefs.getInstance(this.fragment.activity).setContinueLaunchTime(0);
        }

        // Runs for every position, including ones the switch does not handle.
        if (this.fragment.dayView != null) {
            this.fragment.dayView.onPageChanged(position, true);
        }

        this.fragment.updateHeaderText();
    }
}
