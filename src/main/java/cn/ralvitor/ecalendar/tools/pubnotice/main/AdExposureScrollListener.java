/*
 * Scroll listener for the notice list that asks the fragment to measure ad exposure again once
 * scrolling settles.
 */
package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.widget.AbsListView;

class AdExposureScrollListener implements AbsListView.OnScrollListener {
    final PublicNoticeFragment owner;

    AdExposureScrollListener(PublicNoticeFragment fragment) {
        owner = fragment;
    }

    /**
     * Per-frame scroll callbacks are ignored.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Exposure is measured again only when scrolling stops, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            owner.trackAdExposure();
        }
    }
}
