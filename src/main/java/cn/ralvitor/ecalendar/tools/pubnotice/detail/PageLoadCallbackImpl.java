package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

import java.util.ArrayList;

class PageLoadCallbackImpl implements PubNoticeCache.DualListCallback {
    final PublicNoticeDetailActivity activity;

    PageLoadCallbackImpl(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, int page, int total, ArrayList<Comment> list1, ArrayList<Comment> list2) {
        if (success) {
            this.activity.totalPages = total;
            this.activity.hotPage = page;
            // Page 1 replaces both lists. Later pages only append to allComments, so the hot list
            // comes from the first page alone.
            if (page == 1) {
                this.activity.hotComments.clear();
                this.activity.hotComments.addAll(list1);
                this.activity.allComments.clear();
                this.activity.allComments.addAll(list2);
            } else {
                this.activity.allComments.addAll(list2);
            }
            // Message 102 carries the page number, so the handler can tell a first load from an
            // append.
            this.activity.handler.obtainMessage(102, Integer.valueOf(page)).sendToTarget();
        }
        // Cleared on failure too, so a later request is not blocked.
        this.activity.requestingComments = false;
    }
}
