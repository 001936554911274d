package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AbsListView;

class FeedBackScrollListener implements AbsListView.OnScrollListener {
    final FeedBackListActivity activity;

    FeedBackScrollListener(FeedBackListActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // limit is one past the last visible row. First 8 with 6 visible gives 14, so 14 items
            // triggers a load if more pages remain and none is loading.
            if (this.activity.limit >= this.activity.items.size() && this.activity.page < this.activity.total && !this.activity.loading) {
                this.activity.noteLoader.loadPage(2, this.activity.context, this.activity.page + 1, this.activity, true);
            }
            // The back-to-top button shows only once the first visible row is past 5.
            if (this.activity.offset > 5) {
                this.activity.backTopButton.setVisibility(View.VISIBLE);
            } else {
                this.activity.backTopButton.setVisibility(View.GONE);
            }
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.activity.offset = firstVisibleItem;
        this.activity.limit = firstVisibleItem + visibleItemCount;
    }
}
