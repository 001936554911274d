package cn.ralvitor.ecalendar.tools.notice;

import android.os.Message;

import cn.ralvitor.ecalendar.tools.life.LifePublishRelativeLayout;

class LayoutChangeListener implements LifePublishRelativeLayout.ResizeableScrollViewListener {
    final AddFestivalActivity activity;

    LayoutChangeListener(AddFestivalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        int state = 1;
        if (h < oldh) {
            state = 2;
            activity.isProcessing = true;
        } else {
            activity.isProcessing = false;
        }
        Message msg = activity.uiHandler.obtainMessage(101, state, 0);
        msg.sendToTarget();
    }
}
