/*
 * Handles the calendar page's search bar. Showing search hides the header and blocks
 * pull-to-refresh; closing it restores both and notifies the main callback 300 ms later. The add
 * button forwards to the callback and logs a click event.
 */
package cn.ralvitor.ecalendar;

import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.search.SearchBarView;

class MainSearchBarListener implements SearchBarView.SearchBarCallback {
    final MainCalendarFragment calendarFragment;

    MainSearchBarListener(MainCalendarFragment calendarFragment) {
        this.calendarFragment = calendarFragment;
    }

    @Override
    public void onSearchStarted() {
        calendarFragment.headerLayout.setVisibility(View.VISIBLE);
        calendarFragment.pullRefreshView.setIsCanPullToRefresh(true);
        // SearchHiddenRunnable runs on the fragment's handler after 300 ms and checks the callback
        // for null again.
        calendarFragment.handler.postDelayed(new SearchHiddenRunnable(this), 300);
    }

    @Override
    public void onSearchShown() {
        UmengStats.homeStart(ApplicationManager.appContext,
                "search", "iconClick");
        // The search bar gets the same main callback the calendar fragment uses, so its actions
        // reach the main screen.
        calendarFragment.searchBarView.setMainPageListener(calendarFragment.mainCallback);
        calendarFragment.headerLayout.setVisibility(View.INVISIBLE);
        calendarFragment.pullRefreshView.setIsCanPullToRefresh(false);
    }

    @Override
    public void onAddClicked() {
        if (calendarFragment.mainCallback != null) {
            calendarFragment.mainCallback.onAddClicked();
        }
        StatisticsUtils.addEvent("click",
                -1102, 22,
                0, "0", "");
    }

}
