package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Picks the failure toast by notice type: 1 means a punch and 2 means a task. Any other type shows
 * no toast.
 */
class PunchFailedRunnable implements Runnable {

    private final PunchResultCallback callback;

    PunchFailedRunnable(PunchResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.activity.notice.type == 1)
            AppUtils.showToast(callback.activity.activity,
                    callback.activity.getString(R.string.punch_failed));
        else if (callback.activity.notice.type == 2) {
            AppUtils.showToast(callback.activity.activity,
                    callback.activity.getString(R.string.task_complete_failed));
        }
    }
}
