package cn.ralvitor.ecalendar.settings;

import android.widget.AbsListView;

class PagedListScrollListener implements AbsListView.OnScrollListener {
    final GameCenterFeaturedView owner;

    PagedListScrollListener(GameCenterFeaturedView owner) {
        this.owner = owner;
    }

    /**
     * On idle, animates the banner and requests the next page once the last visible row reaches
     * the adapter count.
     */
    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case 0:
                this.owner.animateBannerChild(this.owner.listView);
                if (this.owner.adapter != null && this.owner.pageIndex >= this.owner.adapter.getCount() && !this.owner.hasMore && this.owner.currentPage < this.owner.totalPage) {
                    // Loads currentPage + 1 only while currentPage is below totalPage.
                    this.owner.loadPage(this.owner.currentPage + 1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Last visible row. For example, first 10 with 5 visible gives 14.
        this.owner.pageIndex = (firstVisibleItem + visibleItemCount) - 1;
    }
}
