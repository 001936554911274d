package cn.ralvitor.ecalendar.tools.life;

import android.widget.AbsListView;

class LifeMessageScrollListener implements AbsListView.OnScrollListener {
    private final LifeMessageActivity host;

    LifeMessageScrollListener(LifeMessageActivity host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The next page loads only when lastVisibleItem is at least messages.size() + 2 and
            // hasMore is set. For example, 20 messages need an offset of 22.
            if (host.lastVisibleItem - 2 >= host.messages.size() && host.hasMore) {
                host.pageNumber++;
                host.loadMessages();
            }
            // Ad positions update on every stop, whether or not a page loads.
            host.updateAdPositions();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        host.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
