package cn.ralvitor.ecalendar.tools.pubnotice.request;

import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.model.HolidayInfo;

/**
 * Runs on the UI thread through NoticeFetchListener, posting a HolidayInfo and then a DateSpec(0).
 */
class EventPostRunnable implements Runnable {

    final NoticeFetchListener listener;

    EventPostRunnable(NoticeFetchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        de.greenrobot.event.EventBus.getDefault().post(new HolidayInfo());
        DateSpec date = new DateSpec(0);
        de.greenrobot.event.EventBus.getDefault().post(date);
    }

}
