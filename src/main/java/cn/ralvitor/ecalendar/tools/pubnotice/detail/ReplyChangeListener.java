package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.bean.Comment;

/**
 * The reverse direction: actions in the hot comments view are applied to allComments, then message
 * 107 triggers a redraw.
 */
class ReplyChangeListener implements HotCommentsView.CommentActionListener {
    final PublicNoticeDetailActivity activity;

    ReplyChangeListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteComment(int commentId) {
        if (activity.allComments == null || activity.allComments.size() <= 0) {
            return;
        }
        int position = -1;
        for (int i = 0; i < activity.allComments.size(); i++) {
            Comment item = activity.allComments.get(i);
            if (item.id == commentId) {
                position = i;
                break;
            }
        }
        if (position > -1) {
            activity.allComments.remove(position);
            activity.handler.sendEmptyMessage(107);
        }
    }

    @Override
    public void onZanChanged(int commentId, boolean isAdd) {
        if (activity.allComments == null || activity.allComments.size() <= 0) {
            return;
        }
        for (int i = 0; i < activity.allComments.size(); i++) {
            Comment item = activity.allComments.get(i);
            if (item.id == commentId) {
                if (isAdd) {
                    item.hasPraised = 1;
                    item.praiseNum = item.praiseNum + 1;
                } else {
                    item.hasPraised = 0;
                    item.praiseNum = item.praiseNum - 1;
                }
                activity.handler.sendEmptyMessage(107);
                break;
            }
        }
    }
}
