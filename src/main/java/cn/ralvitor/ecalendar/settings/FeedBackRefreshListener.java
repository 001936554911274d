package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

class FeedBackRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
    final FeedBackListActivity activity;

    FeedBackRefreshListener(FeedBackListActivity activity) {
        this.activity = activity;
    }

    @Override // cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout.RefreshListener
    public void onRefreshStart() {
        // Pull to refresh always reloads page 1 with mode 1. Scrolling uses mode 2 for later
        // pages.
        this.activity.noteLoader.loadPage(1, this.activity.context, 1, this.activity, true);
    }

    @Override // cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout.RefreshListener
    public void onPullReset() {
    }
}
