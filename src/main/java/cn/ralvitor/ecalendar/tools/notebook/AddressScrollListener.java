package cn.ralvitor.ecalendar.tools.notebook;

import android.widget.AbsListView;

/**
 * 位置列表滚动监听器 - 滚动加载更多
 */
class AddressScrollListener implements AbsListView.OnScrollListener {

    private final AddressSelectActivity activity;

    AddressScrollListener(AddressSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling stops past the loaded places, no search is
        // running and codeOne is below the server's count.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (activity.codeZero >= activity.searchResults.places.size()) {
                if (!activity.isSearching) {
                    if (activity.codeOne < activity.searchResults.count) {
                        // Set before starting so a second idle event cannot launch a duplicate
                        // request.
                        activity.isSearching = true;
                        activity.searchAddress(activity.addressEdit.getText().toString().trim());
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // codeZero is one past the last visible row.
        activity.codeZero = firstVisibleItem + visibleItemCount;
    }
}
