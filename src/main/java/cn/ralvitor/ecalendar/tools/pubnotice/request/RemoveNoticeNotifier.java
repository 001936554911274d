package cn.ralvitor.ecalendar.tools.pubnotice.request;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * Posted to the main thread by RemoveNoticeTask after the delete and broadcast.
 */
class RemoveNoticeNotifier implements Runnable {
    final RemoveNoticeTask task;

    RemoveNoticeNotifier(RemoveNoticeTask t) {
        task = t;
    }

    @Override
    public void run() {
        DateSpec dateSpec = new DateSpec(0);
        EventBus.getDefault().post(dateSpec);
    }
}
