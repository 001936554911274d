package cn.ralvitor.ecalendar.tools.wheel;

import android.os.Handler;
import android.os.Message;

// 滚动处理类
class WheelScrollHandler extends Handler {
    final WheelView wheelView;
    
    WheelScrollHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Each message moves the scroller one step and applies the change since the last step.
        wheelView.scroller.computeScrollOffset();
        int currY = wheelView.scroller.getCurrY();
        // delta is the previous Y minus the current Y, so going from 120 to 100 scrolls by 20.
        int delta = wheelView.lastScrollY - currY;
        wheelView.lastScrollY = currY;
        if (delta != 0) {
            wheelView.doScroll(delta);
        }
        // 已接近终点时结束滚动
        if (Math.abs(currY - wheelView.scroller.getFinalY()) < 1) {
            currY = wheelView.scroller.getFinalY();
            wheelView.scroller.forceFinished(true);
        }
        // Reposts with the same what until finished. what 0 ends with onScrollFinished; any other
        // value ends with notifyScrollChanged.
        if (!wheelView.scroller.isFinished()) {
            wheelView.scrollHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            wheelView.onScrollFinished();
        } else {
            wheelView.notifyScrollChanged();
        }
    }
}
