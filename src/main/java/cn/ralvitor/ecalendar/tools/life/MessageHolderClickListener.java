package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class MessageHolderClickListener implements View.OnClickListener {

    final MessageHolder holder;
    final LifeMessageActivity.ItemClickListener listener;

    MessageHolderClickListener(MessageHolder holder, LifeMessageActivity.ItemClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // 当处于编辑模式时，不进行广告点击
        if (!holder.manageMode)
            holder.adLayout.reportClick();
        // The ad layout is passed on, not the clicked view v.
        listener.onClick(holder.adLayout);
    }

}
