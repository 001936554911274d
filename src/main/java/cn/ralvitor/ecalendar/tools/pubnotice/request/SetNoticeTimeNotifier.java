package cn.ralvitor.ecalendar.tools.pubnotice.request;

import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * This is posted to the UI thread by SetNoticeTimeTask once the new times are stored.
 */
class SetNoticeTimeNotifier implements Runnable {
    final SetNoticeTimeTask task;

    SetNoticeTimeNotifier(SetNoticeTimeTask setNoticeTimeTask) {
        this.task = setNoticeTimeTask;
    }

    @Override
    public void run() {
        DateSpec ds = new DateSpec(0);
        de.greenrobot.event.EventBus.getDefault().post(ds);
    }
}
