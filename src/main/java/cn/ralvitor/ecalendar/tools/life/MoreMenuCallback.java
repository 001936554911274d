package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.CommentPopupMenu;
import cn.ralvitor.ecalendar2.R;

/**
 * Action 0 reports the comment at position, and action 1 asks for delete confirmation. Any other
 * value does nothing.
 */
class MoreMenuCallback implements CommentPopupMenu.PopupMenuListener {
   final ItemActionClickListener parent;
 
   MoreMenuCallback(ItemActionClickListener parent) {
        this.parent = parent;
    }

   @Override
   public void onMenuItemClick(int position, int action) {
      if(action == 0) {
         this.parent.activity.reportComment("" + this.parent.activity.comments.get(position).id);
      } else if(action == 1) {
         ConfirmDialog dialog = new ConfirmDialog(this.parent.activity);
         dialog.setMessage(R.string.delete_my_comment_notice);
         dialog.setPositiveButton(R.string.btn_delete, new CommentDeleteConfirmListener(this, position));
         dialog.setNegativeButton(R.string.btn_cancel, null);
         dialog.show();
      }

   }
}
