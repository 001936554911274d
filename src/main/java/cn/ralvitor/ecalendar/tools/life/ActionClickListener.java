package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.CommentPopupMenu;
import cn.ralvitor.ecalendar2.R;

/**
 * Shared by every row's praise area and more button. It dispatches on the view id and reads the
 * row position from the tag set in getView.
 */
class ActionClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    ActionClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ll_zan: {
                    int position = Integer.valueOf(v.getTag().toString());
                    adapter.zanComment(position);
                }
                break;
                case R.id.imageView_more:
                    int position = Integer.valueOf(v.getTag().toString());
                    // One popup is created lazily and reused across rows. own == 1 switches it to
                    // own-comment mode.
                    if (adapter.popupMenu == null) {
                        adapter.popupMenu = new CommentPopupMenu(adapter.activity, new MenuCallback(this));
                    }
                    adapter.popupMenu.setOwnComment(adapter.items.get(position).own == 1);
                    adapter.popupMenu.show(v, position);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
