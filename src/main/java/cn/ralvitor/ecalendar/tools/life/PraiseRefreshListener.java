package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

class PraiseRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
    private final LifePraiseListActivity activity;

    PraiseRefreshListener(LifePraiseListActivity activity) {
        this.activity = activity;
    }

    /**
     * Refresh passes an empty timestamp, unlike the scroll listener, which passes the last
     * record's.
     */
    @Override
    public void onRefreshStart() {
        activity.loadPraiseList("");
    }

    @Override
    public void onPullReset() {
    }
}
