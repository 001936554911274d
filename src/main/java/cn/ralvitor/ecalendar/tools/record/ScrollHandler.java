package cn.ralvitor.ecalendar.tools.record;

import android.view.View;
import android.widget.AbsListView;

class ScrollHandler implements AbsListView.OnScrollListener {
    final RecordFuturePanel owner;

    ScrollHandler(RecordFuturePanel panel) {
        owner = panel;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When idle at the last row, not at the top, with the load control
        // visible, message 1 runs after 100 ms. Scrolling cancels it.
        if(scrollState == SCROLL_STATE_IDLE && owner.navigator != null && !owner.navigator.isLoading()) {
            if(owner.adapter != null
                    && owner.firstVisibleItem != 0
                    && owner.loadingContainer.getVisibility() == View.VISIBLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                owner.handler.sendEmptyMessageDelayed(1, 100L);
            }
        } else {
            owner.handler.removeMessages(1);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        owner.firstVisibleItem = firstVisibleItem;
    }
}
