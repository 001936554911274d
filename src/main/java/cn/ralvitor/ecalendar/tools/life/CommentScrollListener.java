package cn.ralvitor.ecalendar.tools.life;

import android.widget.AbsListView;

class CommentScrollListener implements AbsListView.OnScrollListener {
    final LifeCommentActivity activity;

    CommentScrollListener(LifeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when scrolling stops, the last visible index has reached the end of
        // comments, and hasMorePages is set. resetList false makes the new page append.
        if (scrollState == SCROLL_STATE_IDLE && this.activity.lastVisibleItem >= this.activity.comments.size() && this.activity.hasMorePages) {
            this.activity.resetList = false;
            this.activity.loadComments((this.activity.commentData.pageIndex + 1) + "");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the index just past the last visible item.
        this.activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
