package cn.ralvitor.ecalendar.tools.pubnotice.request;

import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * SetNoticeTimeTask's counterpart here is CancelSubscribeTask: this is posted to the UI thread by
 * CancelSubscribeTask once a cancel succeeds.
 */
class CancelSubscribeNotifier implements Runnable {
    final CancelSubscribeTask task;

    CancelSubscribeNotifier(CancelSubscribeTask cancelSubscribeTask) {
        this.task = cancelSubscribeTask;
    }

    @Override
    public void run() {
        DateSpec ds = new DateSpec(0);
        de.greenrobot.event.EventBus.getDefault().post(ds);
    }
}
