package cn.ralvitor.ecalendar.tools.pubnotice.request;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * Posted to the main thread by NoLoginAddTask after the local save and broadcast.
 */
class NoLoginAddNotifier implements Runnable {
    final NoLoginAddTask task;

    NoLoginAddNotifier(NoLoginAddTask t) {
        task = t;
    }

    @Override
    public void run() {
        DateSpec dateSpec = new DateSpec(0);
        EventBus.getDefault().post(dateSpec);
    }
}
