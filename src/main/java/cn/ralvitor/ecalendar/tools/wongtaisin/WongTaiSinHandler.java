package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.bean.VerticalTextBean;

/**
 * Runs on the looper the view was built on and applies each worker result to the view.
 */
class WongTaiSinHandler extends Handler {

    final WongTaiSinView owner;

    WongTaiSinHandler(WongTaiSinView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                owner.result = (VerticalTextBean) msg.obj;
                // keep the jar shaking for at least 1.5 seconds
                long elapsed = System.currentTimeMillis() - owner.startTime;
                // For example, a query back after 400 ms delays the reveal by 1100 ms.
                if (elapsed < 1500) {
                    owner.handler.sendEmptyMessageDelayed(1003, 1500 - elapsed);
                } else {
                    owner.handler.sendEmptyMessage(1003);
                }
                break;
            case 1002:
                // canDraw stays true, so the next tap draws again; until then clicks show the rest
                // toast.
                owner.result = null;
                break;
            case 1003:
                owner.qianJarView.clearAnimation();
                owner.showQian();
                break;
            case 1004:
                owner.canDraw = false;
                owner.resultButton.setText("点击解签");
                break;
        }
    }
}
