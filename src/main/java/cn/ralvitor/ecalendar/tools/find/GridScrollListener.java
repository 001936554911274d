package cn.ralvitor.ecalendar.tools.find;

import android.widget.AbsListView;

/**
 * Measures exposure only when scrolling settles to idle. Per-frame onScroll does nothing.
 */
class GridScrollListener implements AbsListView.OnScrollListener {
    final CommonToolsFragment fragment;

    GridScrollListener(CommonToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            fragment.adjustGridHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
