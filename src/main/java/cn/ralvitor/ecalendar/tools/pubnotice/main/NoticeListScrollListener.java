package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.widget.AbsListView;

class NoticeListScrollListener implements AbsListView.OnScrollListener {
    final NoticeCategoryFragment page;

    NoticeListScrollListener(NoticeCategoryFragment fragment) {
        page = fragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible row, header rows included; compared with items.size() when
        // scrolling stops.
        page.listBottom = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Paging and height adjustment run only once scrolling settles.
        if (scrollState == SCROLL_STATE_IDLE) {
            // load the next page once the list is scrolled past its last item
            if (page.listBottom > page.items.size() && page.listTop == 1 && !page.loading) {
                NoticeCategoryFragment fragment = page;
                fragment.page++;
                page.loadPage();
            }
            page.trackAdExposure();
        }
    }
}
