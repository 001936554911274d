package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs after the server accepts the new time. It confirms with a toast and calls bindFestival.
 */
class SetTimeSuccessRunnable implements Runnable {

    private final SetTimeCallback callback;

    SetTimeSuccessRunnable(SetTimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppUtils.showToast(callback.clickListener.activity.activity,
                callback.clickListener.activity.getString(R.string.set_time_success));
        callback.clickListener.activity.bindFestival();
    }
}
