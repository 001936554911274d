package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final MenuCallback parent;
    final int position;

    DeleteClickListener(MenuCallback parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The comment id is read at confirm time, using the position captured when the menu
        // opened.
        parent.parent.adapter.deleteComment(parent.parent.adapter.items.get(position).id, position);
    }

}
