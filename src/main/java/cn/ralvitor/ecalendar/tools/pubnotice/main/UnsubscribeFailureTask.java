package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs on the UI thread after a failed unsubscribe. Only a toast is shown, with no state change
 * and no refresh.
 */
class UnsubscribeFailureTask implements Runnable {
    final UnsubscribeCallback callback;

    UnsubscribeFailureTask(UnsubscribeCallback unsubscribeCallback) {
        this.callback = unsubscribeCallback;
    }

    @Override
    public void run() {
        AppUtils.showToast(this.callback.listener.listView.activity, this.callback.listener.listView.activity.getString(R.string.unsubscribe_failed_retry));
    }
}
