package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

class LifeTabRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
    final LifeTabFragment fragment;

    LifeTabRefreshListener(LifeTabFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A pull always restarts paging from page one through reload.
     */
    public void onRefreshStart() {
        this.fragment.reload();
    }

    public void onPullReset() {
    }
}
