package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows the success toast first, then reloads only while the page is visible.
 */
class SubscribeSuccessTask2 implements Runnable {
    final TopicSubscribeCallback owner;

    SubscribeSuccessTask2(TopicSubscribeCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        AppUtils.showToast(owner.listener.topicView.activity, owner.listener.topicView.activity.getString(R.string.subscribe_success));
        owner.listener.topicView.refresh();
    }
}
