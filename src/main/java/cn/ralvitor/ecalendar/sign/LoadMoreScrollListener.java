package cn.ralvitor.ecalendar.sign;

import android.view.View;
import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final ScoresRecordActivity activity;

    LoadMoreScrollListener(ScoresRecordActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE. More is loaded only when the list is idle, the visible end
        // has reached the record count, and no load is running. loadingMore blocks duplicate
        // requests until the callback clears it.
        if (scrollState == SCROLL_STATE_IDLE && activity.page >= activity.records.size() && !activity.loadingMore) {
            activity.loadingMore = true;
            activity.footerLoading.dialogView.setVisibility(View.VISIBLE);
            activity.creditManager.loadHistory(new HistoryLoadListener(this));
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible row, e.g. first 10 plus 5 visible gives 15.
        activity.page = firstVisibleItem + visibleItemCount;
    }
}
