package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows the toast that asks the user to retry. No state is rolled back here.
 */
class UnsubscribeFailedRunnable implements Runnable {

    private final UnsubscribeCallback parent;

    UnsubscribeFailedRunnable(UnsubscribeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppUtils.showToast(parent.activity.activity,
                parent.activity.getString(R.string.unsubscribe_failed_retry));
    }
}
