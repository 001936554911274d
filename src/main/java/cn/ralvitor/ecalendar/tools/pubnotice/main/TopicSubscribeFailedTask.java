package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * A failed subscribe only shows a retry toast; nothing is reloaded.
 */
class TopicSubscribeFailedTask implements Runnable {
    final TopicSubscribeCallback owner;

    TopicSubscribeFailedTask(TopicSubscribeCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        AppUtils.showToast(owner.listener.topicView.activity, owner.listener.topicView.activity.getString(R.string.subscribe_failed_retry));
    }
}
