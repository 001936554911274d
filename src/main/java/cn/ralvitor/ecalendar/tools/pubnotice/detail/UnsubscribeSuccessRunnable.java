package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows the unsubscribe-success toast. It is a Runnable so a callback can post it to a thread with
 * a looper.
 */
class UnsubscribeSuccessRunnable implements Runnable {

    private final UnsubscribeCallback parent;

    UnsubscribeSuccessRunnable(UnsubscribeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppUtils.showToast(parent.activity.activity,
                parent.activity.getString(R.string.unsubscribe_success));
    }
}
