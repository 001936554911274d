package cn.ralvitor.ecalendar.tools.find;

import android.widget.AbsListView;

class FindScrollListener implements AbsListView.OnScrollListener {
    final FindFragment outer;

    FindScrollListener(FindFragment findFragment) {
        this.outer = findFragment;
    }

    @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Exposure is tracked only once scrolling settles to idle, not on every onScroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            outer.adjustListPosition();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
