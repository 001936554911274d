package cn.ralvitor.ecalendar.tools.dream;

import android.widget.AbsListView;

import cn.ralvitor.ecalendar.manager.AppUtils;

class SearchScrollListener implements AbsListView.OnScrollListener {
    private final DreamView outer;

    SearchScrollListener(DreamView outer) {
        this.outer = outer;
    }

    /**
     * Dragging the result list hides the keyboard.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            AppUtils.hideSoftInput(outer.searchInput);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
