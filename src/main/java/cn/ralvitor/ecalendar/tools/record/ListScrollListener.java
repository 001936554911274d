package cn.ralvitor.ecalendar.tools.record;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final RecordListView owner;

    ListScrollListener(RecordListView recordView) {
        owner = recordView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When idle at the last row with the footer visible and not at the
        // top, message 1 loads the previous month after 100 ms. Any other state cancels it.
        if(scrollState == SCROLL_STATE_IDLE && owner.loadStatus != null && !owner.loadStatus.isLoading()) {
            if(owner.adapter != null && owner.selectedPosition != 0 && owner.footerDivider.getVisibility() == View.VISIBLE
                    && view.getLastVisiblePosition() == view.getCount() - 1 && !owner.loadStatus.isLoading()) {
                owner.handler.sendEmptyMessageDelayed(1, 100);
            }
        } else {
            owner.handler.removeMessages(1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A value of 0 means the list is at the top, which blocks the automatic load.
        owner.selectedPosition = firstVisibleItem;
    }
}
