package cn.ralvitor.ecalendar;

import android.widget.AbsListView;

class NotSyncScrollListener implements AbsListView.OnScrollListener {

    final ShowNotSyncDataActivity activity;

    NotSyncScrollListener(ShowNotSyncDataActivity act) {
        activity = act;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // nothing
    }

    /**
     * Records the visible range; for example, first 10 with 8 visible gives lastCount 18. The next
     * page loads when the last visible position equals the count, more data exists and no load is
     * running. A null adapter counts as 0.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        activity.loadedCount = firstVisibleItem;
        activity.lastCount = firstVisibleItem + visibleItemCount;
        int totalCount = activity.adapter == null ? 0 : activity.adapter.getCount();
        if (totalCount == activity.listView.getLastVisiblePosition()
                && activity.hasMore && !activity.loading) {
            activity.loadEventsAsync(activity.lineType, activity.tempLineType, activity.pageIndex + 1);
        }
    }
}
