package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class TopicUnsubscribeSuccessTask implements Runnable {
    final UnsubscribeResultListener owner;

    TopicUnsubscribeSuccessTask(UnsubscribeResultListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        // Reloads first, while the page is visible, then shows the success toast.
        owner.owner.topicView.refresh();
        AppUtils.showToast(owner.owner.topicView.activity, owner.owner.topicView.activity.getString(R.string.unsubscribe_success));
    }
}
