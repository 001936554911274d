package cn.ralvitor.ecalendar.tools.life;

import android.widget.AbsListView;

/**
 * 滚动事件监听器
 */
class LifeScrollListener implements AbsListView.OnScrollListener {
    final LifeRelatedReadActivity activity;

    /**
     * 构造函数
     * @param activity LifeRelatedReadActivity 实例
     */
    LifeScrollListener(LifeRelatedReadActivity activity) {
        this.activity = activity;
    }

    /**
     * 状态更新
     * @param view View 实例
     * @param scrollState int 状态值
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                activity.onScrollIdle();
                // lastVisibleIndex is one past the last visible row, so reaching dataList.size()
                // means the end is on screen. The next page loads only when hasMore is 1.
                if (activity.lastVisibleIndex >= activity.dataList.size() && activity.hasMore == 1) {
                    activity.loadData(++activity.currentPage);
                }
                break;
        }
    }

    /**
     * 当前的滚动状态
     * @param view AbsListView 实例
     * @param firstVisibleItem int 第一个显示条目
     * @param visibleItemCount int 可显示条目数量
     * @param totalItemCount int 总条目数量
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.firstVisibleIndex = firstVisibleItem;
        // For example, first item 10 with 6 visible gives 16, which is one past the last visible
        // index 15.
        activity.lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }
}
