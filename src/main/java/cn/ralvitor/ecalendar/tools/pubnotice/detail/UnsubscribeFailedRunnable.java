package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows the toast that asks the user to retry. No state is rolled back here.
 */
class UnsubscribeFailedRunnable implements Runnable {

    private final LoadStateCallbackImpl parent;

    UnsubscribeFailedRunnable(LoadStateCallbackImpl parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppUtils.showToast(parent.activity.activity,
                parent.activity.getString(R.string.unsubscribe_failed_retry));
    }
}
