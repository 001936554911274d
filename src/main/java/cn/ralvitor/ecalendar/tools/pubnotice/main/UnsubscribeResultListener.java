package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

/**
 * Handles an unsubscribe result. Toasts and reloads always go through runOnUiThread, never
 * straight from this callback.
 */
class UnsubscribeResultListener implements PubNoticeCache.SimpleCallback {
    final TopicSubscribeClickListener owner;
    final PubNotice item;

    UnsubscribeResultListener(TopicSubscribeClickListener listener, PubNotice notice) {
        owner = listener;
        item = notice;
    }

    @Override
    public void onResult(boolean succeed) {
        if (succeed) {
            // The notice is marked unsubscribed before the UI task is posted.
            item.state = 0;
            item.ptcpCount--;
            owner.topicView.activity.runOnUiThread(new TopicUnsubscribeSuccessTask(this));
        } else {
            owner.topicView.activity.runOnUiThread(new TopicUnsubscribeFailedTask(this));
        }
    }
}
