package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs on the UI thread after a failed subscribe. The item and rows stay as they were.
 */
class SubscribeFailureTask implements Runnable {
    final SubscribeCallback callback;

    SubscribeFailureTask(SubscribeCallback subscribeCallback) {
        this.callback = subscribeCallback;
    }

    @Override
    public void run() {
        AppUtils.showToast(this.callback.listener.listView.activity, this.callback.listener.listView.activity.getString(R.string.subscribe_failed_retry));
    }
}
