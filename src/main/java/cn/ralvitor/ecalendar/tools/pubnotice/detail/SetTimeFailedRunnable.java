package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows the failure toast only. The picked hour and minute stay written in timeConfig.
 */
class SetTimeFailedRunnable implements Runnable {

    private final SetTimeCallback callback;

    SetTimeFailedRunnable(SetTimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppUtils.showToast(callback.clickListener.activity.activity,
                callback.clickListener.activity.getString(R.string.set_time_failed));
    }
}
