package cn.ralvitor.ecalendar.tools.life;

import android.widget.AbsListView;

class ThreadScrollListener implements AbsListView.OnScrollListener {
    private final LifeMyThreadActivity activity;

    ThreadScrollListener(LifeMyThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requests the next page only when scrolling stops with the last row visible, more pages
        // remain and no load is running. Example: first 8 plus 5 visible against 13 items triggers
        // a load.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && activity.lastVisibleItem >= activity.items.size()
                && activity.pageIndex < activity.pageCount
                && !activity.loading) {
            activity.loadThreads(activity.pageIndex + 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
