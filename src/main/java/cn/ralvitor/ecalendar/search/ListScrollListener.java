package cn.ralvitor.ecalendar.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final SearchBarView searchBar;
    private Thread loadMoreThread;

    ListScrollListener(SearchBarView searchBarView) {
        this.searchBar = searchBarView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The keyboard is hidden on drag and on fling, but not when scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ((InputMethodManager) searchBar.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchBar.searchInput.getWindowToken(), 0);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ((InputMethodManager) searchBar.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchBar.searchInput.getWindowToken(), 0);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int itemCount = searchBar.resultAdapter == null ? 0 : searchBar.resultAdapter.getCount();

        // Load the next page when they arrive at the bottom
        int lastVisibleItemOffset = searchBar.listView.getLastVisiblePosition();
        // The adapter count excludes the footers, so this position is the text footer. With 20
        // results, the footer is position 20. loading is set only once the worker enters
        // loadResults.
        if (lastVisibleItemOffset == itemCount && searchBar.hasMore && !searchBar.loading
                && (loadMoreThread == null || !loadMoreThread.isAlive())) {
            loadMoreThread = new Thread(new LoadMoreTask(this));
            loadMoreThread.start();
        }
    }
}
