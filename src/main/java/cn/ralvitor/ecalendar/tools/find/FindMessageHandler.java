package cn.ralvitor.ecalendar.tools.find;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.model.WeatherInfo;
import de.greenrobot.event.EventBus;

/**
 * Built with the looper of the thread that constructs FindDataManager, so topicId is set there.
 * The WeatherInfo event then triggers a redraw.
 */
class FindMessageHandler extends Handler {
    final FindDataManager manager;

    FindMessageHandler(FindDataManager findDataManager) {
        this.manager = findDataManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000:
                manager.topicId = (String) msg.obj;
                WeatherInfo event = new WeatherInfo();
                EventBus.getDefault().post(event);
                break;
        }
    }
}
