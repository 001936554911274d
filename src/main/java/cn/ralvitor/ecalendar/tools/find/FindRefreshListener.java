package cn.ralvitor.ecalendar.tools.find;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

/**
 * Starting a pull-to-refresh calls requestRefresh, and a pull reset needs no action.
 */
class FindRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
    final FindFragment outer;

    FindRefreshListener(FindFragment findFragment) {
        this.outer = findFragment;
    }

    @Override
    public void onRefreshStart() {
        outer.requestRefresh();
    }

    @Override
    public void onPullReset() {
    }
}
