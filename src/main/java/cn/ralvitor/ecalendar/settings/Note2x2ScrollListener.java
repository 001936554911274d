package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AbsListView;

class Note2x2ScrollListener implements AbsListView.OnScrollListener {
    final ConfigureNote2x2Activity activity;

    Note2x2ScrollListener(ConfigureNote2x2Activity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling is idle, no load is running, the list is off its
        // first row, the footer is visible and the last row is showing.
        if (scrollState == SCROLL_STATE_IDLE && this.activity.noteDb != null && !this.activity.noteDb.isLoading() && this.activity.noteAdapter != null && this.activity.pageIndex != 0 && this.activity.loadingFooter.getVisibility() == View.VISIBLE && view.getLastVisiblePosition() == view.getCount() - 1 && !this.activity.noteDb.isLoading()) {
            // The 100 ms delay defers the page load until after the scroll settles.
            this.activity.handler.sendEmptyMessageDelayed(1, 100L);
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pageIndex holds the first visible row here, not a page number.
        this.activity.pageIndex = firstVisibleItem;
    }
}
