package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class OtherMessageClickListener implements View.OnClickListener {

    final OtherMessageHolder holder;
    final LifeMessageActivity.ItemClickListener listener;

    OtherMessageClickListener(OtherMessageHolder holder, LifeMessageActivity.ItemClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    /**
     * manageMode is read when the click happens, not when the listener is created. The ad layout
     * is forwarded as the view.
     */
    @Override
    public void onClick(View v) {
        // 当处于编辑模式时，不进行广告点击
        if (!holder.manageMode)
            holder.adLayout.reportClick();
        listener.onClick(holder.adLayout);
    }

}
