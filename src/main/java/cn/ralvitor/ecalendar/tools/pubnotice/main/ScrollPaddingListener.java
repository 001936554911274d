package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.widget.AbsListView;

class ScrollPaddingListener implements AbsListView.OnScrollListener {
    final PublicNoticeFragment owner;

    ScrollPaddingListener(PublicNoticeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 0 is SCROLL_STATE_IDLE, so exposure is measured again only when scrolling stops, not on
        // every scroll frame.
        if (scrollState == 0) {
            owner.trackAdExposure();
        }
    }
}
