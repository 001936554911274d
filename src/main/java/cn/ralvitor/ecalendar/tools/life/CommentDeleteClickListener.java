package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.bean.NotifyMessage;

class CommentDeleteClickListener implements View.OnClickListener {
    final CommentLongClickListener listener;
    final NotifyMessage temp;
    final int position;

    CommentDeleteClickListener(CommentLongClickListener listener, NotifyMessage notifyMessage, int i) {
        this.listener = listener;
        this.temp = notifyMessage;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // commentId becomes a string by concatenation, and position is the one captured at
        // long-press time.
        this.listener.activity.loadCommentsPage(this.temp.commentId + "", this.position);
    }
}
