package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.ItemPopupMenu;
import cn.ralvitor.ecalendar2.R;

class FeedBackMenuCallback implements ItemPopupMenu.MenuActionListener {
    final FeedBackMenuClickListener holder;

    FeedBackMenuCallback(FeedBackMenuClickListener holder) {
        this.holder = holder;
    }

    @Override // cn.ralvitor.ecalendar.common.ItemPopupMenu.MenuActionListener
    public void onMenuAction(int position, int action) {
        // Ignores actions whose position is now past the end of items.
        if (position < this.holder.activity.items.size()) {
            switch (action) {
                // Only action 1 is handled. It asks for confirmation, and cancel does nothing.
                case 1:
                    ConfirmDialog confirmDialog = new ConfirmDialog(this.holder.activity);
                    confirmDialog.setMessage(R.string.delete_my_feed_back);
                    confirmDialog.setPositiveButton(R.string.btn_delete, new FeedBackDeleteConfirmListener(this, position));
                    confirmDialog.setNegativeButton(R.string.btn_cancel, null);
                    confirmDialog.show();
                    return;
                default:
                    return;
            }
        }
    }
}
