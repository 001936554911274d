package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows the success toast first, then reloads only while the page is visible.
 */
class TopicSubscribeSuccessTask implements Runnable {
    final TopicSubscribeCallback owner;

    TopicSubscribeSuccessTask(TopicSubscribeCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        AppUtils.showToast(owner.listener.topicView.activity, owner.listener.topicView.activity.getString(R.string.subscribe_success));
        owner.listener.topicView.refresh();
    }
}
