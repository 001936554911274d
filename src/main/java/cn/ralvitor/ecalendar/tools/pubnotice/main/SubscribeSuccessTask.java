package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs on the UI thread after a successful subscribe. It rebuilds the rows so the button now
 * offers cancelling.
 */
class SubscribeSuccessTask implements Runnable {
    final SubscribeCallback callback;

    SubscribeSuccessTask(SubscribeCallback subscribeCallback) {
        this.callback = subscribeCallback;
    }

    @Override
    public void run() {
        AppUtils.showToast(this.callback.listener.listView.activity, this.callback.listener.listView.activity.getString(R.string.subscribe_success));
        this.callback.listener.listView.refresh();
    }
}
