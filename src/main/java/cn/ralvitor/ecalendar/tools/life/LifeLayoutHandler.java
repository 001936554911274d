package cn.ralvitor.ecalendar.tools.life;

import android.os.Handler;
import android.os.Message;

/**
 * 界面布局改变
 */
class LifeLayoutHandler extends Handler {
    final LifePublishRelativeLayout layout;

    /**
     * 构造函数
     * @param layout LifePublishRelativeLayout 实例
     */
    LifeLayoutHandler(LifePublishRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 0 is handled, and it readjusts the edit area height. Other codes are
        // ignored.
        switch (msg.what) {
            case 0:
                layout.adjustEditHeight();
                break;
        }
    }


}
