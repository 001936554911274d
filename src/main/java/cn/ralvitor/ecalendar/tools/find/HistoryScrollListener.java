package cn.ralvitor.ecalendar.tools.find;

import android.widget.AbsListView;

class HistoryScrollListener implements AbsListView.OnScrollListener {
    final HistoryToolsFragment fragment;

    HistoryScrollListener(HistoryToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Exposure is recomputed once when scrolling stops, not on every frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.updateListHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
