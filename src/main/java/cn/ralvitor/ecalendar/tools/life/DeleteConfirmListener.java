package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Positive button of the delete confirmation. It runs only when the user confirms.
 */
class DeleteConfirmListener implements View.OnClickListener {
    final MenuItemClickListener parent;

    DeleteConfirmListener(MenuItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.listener.activity.deletePost();
    }
}
