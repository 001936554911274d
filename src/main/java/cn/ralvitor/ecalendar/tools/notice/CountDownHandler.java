package cn.ralvitor.ecalendar.tools.notice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 copies the view's prepared texts into its widgets; message 2 is a one-second tick.
 */
class CountDownHandler extends Handler {
    final NoticeCountDownView countDownView;

    CountDownHandler(NoticeCountDownView view, Looper looper) {
        super(looper);
        countDownView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                countDownView.haiyouView.setText(countDownView.currentPrefix);
                countDownView.leftNumberView.setText(countDownView.leftValue);
                countDownView.leftTitleView.setText(countDownView.leftUnit);
                countDownView.rightNumberView.setText(countDownView.rightValue);
                countDownView.rightTitleView.setText(countDownView.rightUnit);
                break;
            case 2:
                // The tick re-posts itself only while isRunning is true, so clearing that flag
                // ends the loop after the current tick.
                if (countDownView.isRunning) {
                    countDownView.getRemainTime();
                    sendEmptyMessageDelayed(2, 1000);
                }
                break;
        }
    }
}
