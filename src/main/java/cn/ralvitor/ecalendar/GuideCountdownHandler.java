package cn.ralvitor.ecalendar;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar2.R;

class GuideCountdownHandler extends Handler {

    final GuideActivity activity;

    GuideCountdownHandler(GuideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 is one tick. It decrements and re-posts itself every second until the count
        // reaches zero. Starting from 3, it shows "(2S)", then "(1S)", then closes.
        switch (msg.what) {
            case 1:
                activity.countdown--;
                if (activity.countdown > 0) {
                    activity.countView.setText("(" + activity.countdown + "S)");
                    activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    activity.finish();
                    // Called right after finish so the close uses the fade animations.
                    activity.overridePendingTransition(R.anim.alpha_show, R.anim.alpha_gone);
                }
                break;
        }
    }
}
