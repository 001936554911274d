package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.tools.life.CommentAdapter;

/**
 * Applies adapter actions from the full comment list to hotComments so the hot section stays in
 * step. Message 106 asks the activity handler to redraw.
 */
class CommentChangeListener implements CommentAdapter.AdapterCallback {
    final PublicNoticeDetailActivity activity;

    CommentChangeListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(int action, int commentId) {
        if (activity.hotComments == null || activity.hotComments.size() <= 0) {
            return;
        }
        int position = -1;
        for (int i = 0; i < activity.hotComments.size(); i++) {
            Comment item = activity.hotComments.get(i);
            if (item.id == commentId) {
                position = i;
                break;
            }
        }
        if (position > -1) {
            activity.hotComments.remove(position);
            activity.handler.sendEmptyMessage(106);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh from the adapter hides the all-comments section.
        activity.allCommentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemToggle(int which, int commentId, boolean isTrue) {
        if (activity.hotComments == null || activity.hotComments.size() <= 0) {
            return;
        }
        for (int i = 0; i < activity.hotComments.size(); i++) {
            Comment item = activity.hotComments.get(i);
            if (item.id == commentId) {
                if (isTrue) {
                    item.hasPraised = 1;
                    item.praiseNum = item.praiseNum + 1;
                } else {
                    item.hasPraised = 0;
                    item.praiseNum = item.praiseNum - 1;
                }
                activity.handler.sendEmptyMessage(106);
                break;
            }
        }
    }
}
