package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.CommentPopupMenu;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

class MenuCallback implements CommentPopupMenu.PopupMenuListener {

    final ActionClickListener parent;

    MenuCallback(ActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onMenuItemClick(int position, int id) {
        // Item 0 reports using the comment id as a string. Item 1 asks for confirmation before
        // deleting. Other ids are ignored.
        if (id == 0) {
            parent.adapter.reportComment(parent.adapter.items.get(position).id + "");
        } else if (id == 1) {
            ConfirmDialog confirmDialog = new ConfirmDialog(parent.adapter.activity);
            confirmDialog.setMessage(R.string.delete_my_comment_notice);
            confirmDialog.setPositiveButton(R.string.btn_delete, new DeleteClickListener(this, position));
            confirmDialog.setNegativeButton(R.string.btn_cancel, null);
            confirmDialog.show();
        }
    }

}
