package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.bean.NotifyMessage;

class CommentDeleteClickListener implements View.OnClickListener {
    final CommentLongClickListener listener;
    final NotifyMessage message;
    final int position;

    CommentDeleteClickListener(CommentLongClickListener listener, NotifyMessage notifyMessage, int position) {
        this.listener = listener;
        this.message = notifyMessage;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // commentId becomes a string by concatenation, and position is the one captured at
        // long-press time.
        this.listener.activity.deleteComment(this.message.commentId + "", this.position);
    }
}
