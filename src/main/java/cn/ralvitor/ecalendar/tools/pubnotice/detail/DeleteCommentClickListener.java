package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

class DeleteCommentClickListener implements View.OnClickListener {
    final CommentMenuListener owner;
    final int position;

    DeleteCommentClickListener(CommentMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The comment is looked up by index when delete is tapped, not when the dialog was opened.
        owner.owner.owner.deleteComment(owner.owner.owner.comments.get(position).id, position);
    }
}
