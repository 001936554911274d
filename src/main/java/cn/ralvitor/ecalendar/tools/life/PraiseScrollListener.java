package cn.ralvitor.ecalendar.tools.life;

import android.widget.AbsListView;

class PraiseScrollListener implements AbsListView.OnScrollListener {
    private final LifePraiseListActivity activity;

    PraiseScrollListener(LifePraiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem here holds the index just past the last visible row. Example: first 10 plus 6
        // visible against 16 records loads more, keyed by the last record's timestamp, while
        // hasMore holds.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && activity.lastVisibleItem >= activity.praiseList.size()
                && activity.hasMore) {
            activity.loadPraiseList("" + activity.praiseList.get(activity.praiseList.size() - 1).timestamp);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // These fields store scroll positions, not paging state.
        activity.firstVisibleItem = firstVisibleItem;
        activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
