package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs on the UI thread after unsubscribing. The rebuild makes the button offer subscribing again.
 */
class UnsubscribeSuccessTask implements Runnable {
    final UnsubscribeCallback callback;

    UnsubscribeSuccessTask(UnsubscribeCallback unsubscribeCallback) {
        this.callback = unsubscribeCallback;
    }

    @Override
    public void run() {
        AppUtils.showToast(this.callback.listener.listView.activity, this.callback.listener.listView.activity.getString(R.string.unsubscribe_success));
        this.callback.listener.listView.refresh();
    }
}
