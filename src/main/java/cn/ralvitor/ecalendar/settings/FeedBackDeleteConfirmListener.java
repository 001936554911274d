package cn.ralvitor.ecalendar.settings;

import android.view.View;

class FeedBackDeleteConfirmListener implements View.OnClickListener {
    final FeedBackMenuCallback holder;
    final int position;

    FeedBackDeleteConfirmListener(FeedBackMenuCallback holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Looks up the item when confirm is pressed and passes its id on.
        this.holder.holder.activity.deleteComment(this.holder.holder.activity.items.get(this.position).id);
    }
}
