package cn.ralvitor.ecalendar.tools.pubnotice;

import android.widget.AbsListView;

class TopicScrollListener implements AbsListView.OnScrollListener {
    final TopicAndCategoryActivity activity;

    TopicScrollListener(TopicAndCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // When scrolling stops, the next page is fetched if the visible rows go past the
            // loaded topics, hasMore is 1 (more to come) and no load is running.
            if (activity.lastVisibleItem > activity.topicList.size() && activity.hasMore == 1 && !activity.loadingStarted) {
                activity.page++;
                activity.loadTopics();
            }
            // Padding is readjusted after every idle scroll, whether or not a page was requested.
            activity.trackAdExposure();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastVisibleItem is the index just past the last visible row, e.g. first 5 and 7 visible give
        // 12.
        activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
