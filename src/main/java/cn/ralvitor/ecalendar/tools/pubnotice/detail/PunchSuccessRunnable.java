package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * Runs on the UI thread after a local punch update. It rebinds the page and posts a DateSpec(0)
 * event.
 */
class PunchSuccessRunnable implements Runnable {

    private final PunchResultCallback callback;

    PunchSuccessRunnable(PunchResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.bindData();
        DateSpec dateSpec = new DateSpec(0);
        EventBus.getDefault().post(dateSpec);
    }
}
