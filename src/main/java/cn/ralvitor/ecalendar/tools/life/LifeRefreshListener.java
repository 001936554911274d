package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

/**
 * 刷新监听器
 */
class LifeRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
    final LifeRelatedReadActivity activity;

    /**
     * 构造函数
     * @param activity LifeRelatedReadActivity 实例
     */
    LifeRefreshListener(LifeRelatedReadActivity activity) {
        this.activity = activity;
    }

    /**
     * 开始刷新
     */
    @Override
    public void onRefreshStart() {
        // A pull always restarts from page 1. The loader posts page 1 as message 1 and later pages
        // as message 2.
        activity.currentPage = 1;
        activity.loadData(activity.currentPage);
    }

    @Override
    public void onPullReset() {
    }


}
