package cn.ralvitor.ecalendar.tools.record;

import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.search.SearchBarView;

/**
 * Search bar interaction callback handler for the notice manager fragment.
 */
class SearchBarHandler implements SearchBarView.SearchBarCallback {
    final NoticeManagerFragment host;

    SearchBarHandler(NoticeManagerFragment host) {
        this.host = host;
    }

    @Override
    public void onSearchStarted() {
        // Undoes onSearchShown: the top bar returns and pull-to-refresh is enabled again. The
        // popup is hidden 300 ms later.
        host.topBar.setVisibility(View.VISIBLE);
        host.refreshLayout.setIsCanPullToRefresh(true);
        ApplicationManager.mainHandler.postDelayed(new DelayedCallbackTask(this), 300);
    }

    @Override
    public void onSearchShown() {
        host.searchBar.setMainPageListener(host.mainCallback);
        // INVISIBLE keeps the top bar's space in the layout. Pulling is blocked while the search
        // bar is shown.
        host.topBar.setVisibility(View.INVISIBLE);
        host.refreshLayout.setIsCanPullToRefresh(false);
        UmengStats.eventsStart(ApplicationManager.appContext, "search", "iconClick");
        StatisticsUtils.reportEvent("click", -1101, 22, 0, "", "");
    }

    @Override
    public void onAddClicked() {
        if (host.mainCallback != null) {
            StatisticsUtils.reportEvent("click", -1102, 22, 0, "-1", "");
            host.mainCallback.onAddClicked();
        }
    }
}
