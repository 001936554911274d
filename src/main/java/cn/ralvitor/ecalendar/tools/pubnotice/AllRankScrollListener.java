package cn.ralvitor.ecalendar.tools.pubnotice;

import android.widget.AbsListView;

class AllRankScrollListener implements AbsListView.OnScrollListener {
    final PublicNoticeAllRankActivity activity;

    AllRankScrollListener(PublicNoticeAllRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fetches the next page only when the visible rows reach the end of rankList, hasMore is
        // 1 (the last page was full) and no load is running.
        if (activity.lastVisibleItem >= activity.rankList.size()
                && activity.hasMore == 1 && !activity.loading) {
            activity.page++;
            activity.loadRankData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastVisibleItem holds the index just past the last visible row, e.g. first 10 and 8 visible
        // give 18.
        activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
