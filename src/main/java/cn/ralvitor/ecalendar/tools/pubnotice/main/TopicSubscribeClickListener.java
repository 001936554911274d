package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeDialogs;

/**
 * One instance serves every tile's subscribe button. The tile index comes from the button's
 * Integer tag.
 */
class TopicSubscribeClickListener implements View.OnClickListener {
    final TopicView topicView;

    TopicSubscribeClickListener(TopicView topicView) {
        this.topicView = topicView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        PubNotice item = this.topicView.topic.notices.get(position);
        // Only state 0 subscribes directly. Any other state asks for confirmation before
        // unsubscribing.
        if (item.state == 0) {
            StatisticsUtils.onEventWithContent("subscribe", (int) item.id, 24, 0, "-1." + (this.topicView.position + 1) + "." + (position + 1), this.topicView.statParams + "", item.contentModel + "");
            this.topicView.subscribeManager.subscribeNotice(item, this.topicView.activity, new TopicSubscribeCallback(this, item));
            return;
        }
        PubNoticeDialogs.showUnsubscribeConfirm(this.topicView.activity, item.id, item.title, this.topicView.subscribeManager, new UnsubscribeResultListener(this, item));
    }
}
