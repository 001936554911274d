package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

class LifeMessageRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
    private final LifeMessageActivity host;

    LifeMessageRefreshListener(LifeMessageActivity host) {
        this.host = host;
    }

    @Override
    public void onRefreshStart() {
        host.isLoading = true;
        host.refreshData();
    }

    @Override
    public void onPullReset() {

    }
}
