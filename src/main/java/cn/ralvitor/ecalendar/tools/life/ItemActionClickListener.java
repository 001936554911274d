package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.CommentPopupMenu;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles per-comment buttons. The view tag must hold the comment index as text.
 */
class ItemActionClickListener implements View.OnClickListener {
    final LifeDetailsActivity activity;

    ItemActionClickListener(LifeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A missing or non-numeric tag, or an index outside comments, is caught and only logged.
        try {
            switch (v.getId()) {
                case R.id.imageView_more:
                    int commentIndex = Integer.valueOf(v.getTag().toString()).intValue();
                    // The popup is created once and reused. Delete is enabled only for the user's
                    // own comments.
                    if (this.activity.dialogHelper == null) {
                        this.activity.dialogHelper = new CommentPopupMenu(this.activity, new MoreMenuCallback(this));
                    }

                    this.activity.dialogHelper.setDeleteEnabled(this.activity.comments.get(commentIndex).own == 1);
                    this.activity.dialogHelper.showAt(v, commentIndex);
                    break;
                case R.id.ll_zan:
                    int position = Integer.valueOf(v.getTag().toString()).intValue();
                    this.activity.praiseComment(position);
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
