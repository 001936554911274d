package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

class ThreadRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
    private final LifeMyThreadActivity activity;

    ThreadRefreshListener(LifeMyThreadActivity activity) {
        this.activity = activity;
    }

    /**
     * A pull-to-refresh always reloads from the first page.
     */
    @Override
    public void onRefreshStart() {
        activity.loadThreads(1);
    }

    @Override
    public void onPullReset() {
    }
}
