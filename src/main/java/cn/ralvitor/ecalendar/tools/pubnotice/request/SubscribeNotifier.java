package cn.ralvitor.ecalendar.tools.pubnotice.request;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * Posted to the main thread by SubscribeTask after the notice is saved and the broadcast sent.
 */
class SubscribeNotifier implements Runnable {
    final SubscribeTask task;

    SubscribeNotifier(SubscribeTask t) {
        task = t;
    }

    @Override
    public void run() {
        DateSpec dateSpec = new DateSpec(0);
        EventBus.getDefault().post(dateSpec);
    }
}
