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
        this.fragment.monthController.setVisible(false);
        this.fragment.dayListView.setVisible(false);
        if (this.fragment.weekViewController != null) {
            this.fragment.weekViewController.setVisible(false);
        }

        switch (position) {
            case 0:
                // With week start 1, the day view's date is set when settling at position 1
                // instead of here.
                if (this.fragment.appSettings.getDisplayMode() != 1) {
                    this.fragment.dayListView.setDate(this.fragment.mCurrentYear, this.fragment.mCurrentMonth, this.fragment.mCurrentDay, this.fragment.refreshDayFlag);
                }

                if (this.fragment.weekViewController != null) {
                    this.fragment.weekViewController.selectDate(this.fragment.mCurrentYear, this.fragment.mCurrentMonth, this.fragment.mCurrentDay, this.fragment.refreshDayFlag);
                }

                // Flags are consumed once passed on. ScreenChangeListener sets monthNeedsRefresh
                // again when rows change on screen 1.
                this.fragment.refreshDayFlag = false;
                break;
            case 1:
                this.fragment.monthController.setDate(this.fragment.mCurrentYear, this.fragment.mCurrentMonth, this.fragment.mCurrentDay, this.fragment.refreshMonthFlag);
                this.fragment.refreshMonthFlag = false;
        }
    }

    @Override
    public void onPageSettled(int position) {
        switch (position) {
            case 0:
                this.fragment.monthController.setVisible(true);
                this.fragment.monthController.reportAdShown();
                // initialized swallows the first settle, so startup logs no slide and shows no
                // guide.
                if (this.fragment.shakeTriggered) {
                    this.fragment.shakeTriggered = false;
                } else if (this.fragment.pagerState != 0) {
                    UmengStats.homeStart(this.fragment.getActivity(), "calendar", "slide2Expand");
                    if (this.fragment.dayListView != null) {
                        this.fragment.dayListView.refreshDelayed(200);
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

                this.fragment.pagerState = 0;
                this.fragment.dayListView.setCanScroll(false);
                break;
            case 1:
                if (this.fragment.appSettings.getDisplayMode() == 1) {
                    this.fragment.dayListView.setDate(this.fragment.mCurrentYear, this.fragment.mCurrentMonth, this.fragment.mCurrentDay, this.fragment.refreshDayFlag);
                }

                this.fragment.weekViewController.setVisible(true);
                this.fragment.dayListView.setVisible(true);
                if (this.fragment.shakeTriggered) {
                    this.fragment.shakeTriggered = false;
                } else {
                    UmengStats.homeStart(this.fragment.getActivity(), "calendar", "slide2Retract");
                }

                this.fragment.pagerState = 1;
                this.fragment.dayListView.setCanScroll(true);
                if (GuidePrefs.getInstance(this.fragment.getActivity()).isCalendar2WeekGuide()) {
                    this.fragment.showGuide(1);
                    GuidePrefs.getInstance(this.fragment.getActivity()).setCalendar2WeekGuide(false);
                }

                // Reset on every settle at position 1.
                GuidePrefs.getInstance(this.fragment.mActivity).setContinueLaunchTime(0);
        }

        // Runs for every position, including ones the switch does not handle.
        if (this.fragment.dayListView != null) {
            this.fragment.dayListView.setMode(position, true);
        }

        this.fragment.updateDateText();
    }
}
