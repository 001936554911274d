package cn.ralvitor.ecalendar.tools.find;

import android.widget.AbsListView;

/**
 * MoreToolsActivity的滚动监听器
 */
class MoreToolsScrollListener implements AbsListView.OnScrollListener {
    final MoreToolsActivity activity;
    
    MoreToolsScrollListener(MoreToolsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The status bar is reapplied only when scrolling stops, not on every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.adjustGridHeight();
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动监听，暂无具体实现
    }
}
