package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.widget.AbsListView;

class LifeListScrollListener implements AbsListView.OnScrollListener {
    final LifeTabFragment fragment;

    LifeListScrollListener(LifeTabFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Work runs only when scrolling stops, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            this.fragment.trackAdExposure();
            // lastVisible includes the header row. Example: with 10 items, rows 4 to 11 visible
            // give 12 ≥ 10, so the next page loads.
            if (this.fragment.lastVisible >= this.fragment.items.size() && this.fragment.hasMore == 1) {
                this.fragment.page++;
                this.fragment.loadPage(this.fragment.page);
            }
            // The back-to-top button appears once the first visible row is past 5.
            if (this.fragment.firstVisible > 5) {
                this.fragment.backTopButton.setVisibility(View.VISIBLE);
            } else {
                this.fragment.backTopButton.setVisibility(View.GONE);
            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.fragment.firstVisible = firstVisibleItem;
        this.fragment.lastVisible = firstVisibleItem + visibleItemCount;
    }
}
