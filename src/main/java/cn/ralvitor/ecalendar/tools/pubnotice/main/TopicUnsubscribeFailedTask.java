package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * On a failed unsubscribe the notice's state and count are left untouched; only a toast is shown.
 */
class TopicUnsubscribeFailedTask implements Runnable {
    final UnsubscribeResultListener owner;

    TopicUnsubscribeFailedTask(UnsubscribeResultListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        AppUtils.showToast(owner.owner.topicView.activity, owner.owner.topicView.activity.getString(R.string.unsubscribe_failed_retry));
    }
}
