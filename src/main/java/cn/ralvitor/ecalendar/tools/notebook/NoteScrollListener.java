package cn.ralvitor.ecalendar.tools.notebook;

import android.widget.AbsListView;

/**
 * Loads the next page once the last visible position reaches notes.size(). A fling loads at once
 * and sets loadingMore so the following idle state does not request again. Idle always clears it.
 */
class NoteScrollListener implements AbsListView.OnScrollListener {
    final NoteBookFragment fragment;

    NoteScrollListener(NoteBookFragment fragment){ this.fragment = fragment; }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (fragment.hasNextPage && fragment.lastVisibleIndex >= fragment.notes.size()
                    && !fragment.loadingMore) {
                fragment.loadPage(fragment.currentPage + 1);
            }

            fragment.loadingMore = false;
        } else if (scrollState == SCROLL_STATE_FLING) {
            if (fragment.hasNextPage && fragment.lastVisibleIndex >= fragment.notes.size()) {
                fragment.loadPage(fragment.currentPage + 1);
                fragment.loadingMore = true;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        fragment.firstVisibleIndex = firstVisibleItem;
        // This is an exclusive end. Example: first 15 with 5 visible gives 20, which triggers
        // loading when there are 20 notes.
        fragment.lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }
}
