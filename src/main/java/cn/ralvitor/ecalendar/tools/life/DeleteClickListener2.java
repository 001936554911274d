package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class DeleteClickListener2 implements View.OnClickListener {
    final LifeMessageActivity.DeleteLongClickListener holder;

    DeleteClickListener2(LifeMessageActivity.DeleteLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Posts the row position as message 5. The handler removes that row and deletes the
        // message.
        holder.activity.handler.obtainMessage(5, holder.position).sendToTarget();
    }
}
