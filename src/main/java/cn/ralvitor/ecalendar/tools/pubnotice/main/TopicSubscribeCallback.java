package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

/**
 * On success, marks the tile's item subscribed and raises its count in place before posting UI
 * work. On failure, only UI work is posted.
 */
class TopicSubscribeCallback implements PubNoticeCache.SimpleCallback {
    final PubNotice item;
    final TopicSubscribeClickListener listener;

    TopicSubscribeCallback(TopicSubscribeClickListener topicSubscribeClickListener, PubNotice item) {
        this.listener = topicSubscribeClickListener;
        this.item = item;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            this.item.state = 1;
            this.item.ptcpCount++;
            this.listener.topicView.activity.runOnUiThread(new TopicSubscribeSuccessTask(this));
            return;
        }
        this.listener.topicView.activity.runOnUiThread(new TopicSubscribeFailedTask(this));
    }
}
