package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class MessageDeleteClickListener implements View.OnClickListener {
    final LifeMessageActivity.DeleteLongClickListener holder;

    MessageDeleteClickListener(LifeMessageActivity.DeleteLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Posts the row position as message 5. The handler removes that row and deletes the
        // message.
        holder.activity.handler.obtainMessage(5, holder.position).sendToTarget();
    }
}
