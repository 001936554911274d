package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

import cn.ralvitor.ecalendar.common.CommentPopupMenu;
import cn.ralvitor.ecalendar2.R;

class CommentViewClickListener implements View.OnClickListener {
    final HotCommentsView owner;

    CommentViewClickListener(HotCommentsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            // Tags are read through toString, so Integer tags parse here. The praise area starts a
            // praise task; the more icon opens the menu.
            switch (v.getId()) {
                case R.id.ll_zan:
                    int position = Integer.valueOf(v.getTag().toString());
                    owner.zanComment(position);
                    break;
                case R.id.imageView_more:
                    position = Integer.valueOf(v.getTag().toString());
                    // The menu is created once and reused. The own-comment state is set before
                    // every show, and position is passed on to the selection callback.
                    if (owner.moreMenu == null) {
                        owner.moreMenu = new CommentPopupMenu(owner.activity, new CommentMenuListener(this));
                    }
                    owner.moreMenu.setOwnComment(owner.comments.get(position).own == 1);
                    owner.moreMenu.showAtView(v, position);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
