package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.common.CommentPopupMenu;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

class CommentMenuListener implements CommentPopupMenu.PopupMenuListener {
    final CommentViewClickListener owner;

    CommentMenuListener(CommentViewClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuItemClick(int position, int which) {
        // which 0 reports the comment, and which 1 asks for confirmation before deleting. Any
        // other value does nothing. position is the row index given to showAtView.
        if (which == 0) {
            owner.owner.reportComment("" + owner.owner.comments.get(position).id);
        } else if (which == 1) {
            ConfirmDialog confirm = new ConfirmDialog(owner.owner.activity);
            confirm.setMessage(R.string.delete_my_comment_notice);
            confirm.setPositiveButton(R.string.btn_delete, new DeleteCommentClickListener(this, position));
            confirm.setNegativeButton(R.string.btn_cancel, null);
            confirm.show();
        }
    }
}
