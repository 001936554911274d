package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

/**
 * Forwards a pull-to-refresh to the page of the current tab. A page not yet created is skipped,
 * and a pull reset does nothing.
 */
class PullRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
    final PublicNoticeMainActivity activity;
    PullRefreshListener(PublicNoticeMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefreshStart() {
        switch (activity.currentTab) {
        case 0:
            if (activity.recommendPage != null) {
                activity.recommendPage.refresh();
            }
            break;
        case 1:
            if (activity.categoryPage != null) {
                activity.categoryPage.refresh();
            }
            break;
        case 2:
            if (activity.subscriptionPage != null) {
                activity.subscriptionPage.refresh();
            }
            break;
        }
    }

    @Override
    public void onPullReset() {
        
    }
}
