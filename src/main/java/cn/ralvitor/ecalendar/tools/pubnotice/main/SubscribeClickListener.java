package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeDialogs;

/**
 * One instance serves every subscribe button of a NoticeListView. The row comes from the Integer
 * tag set in refresh().
 */
class SubscribeClickListener implements View.OnClickListener {
    final NoticeListView listView;

    SubscribeClickListener(NoticeListView noticeListView) {
        this.listView = noticeListView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        PubNotice item = this.listView.topicData.notices.get(position);
        // Only state 0 subscribes directly. Any other state goes through the unsubscribe
        // confirmation.
        if (item.state == 0) {
            StatisticsUtils.onEventWithContent("subscribe", (int) item.id, 24, 0, "-1." + (this.listView.position + 1) + "." + (position + 1), this.listView.trackParams + "", item.contentModel + "");
            this.listView.subscribeManager.subscribeNotice(item, this.listView.activity, new SubscribeCallback(this, item));
            return;
        }
        PubNoticeDialogs.showUnsubscribeConfirm(this.listView.activity, item.id, item.title, this.listView.subscribeManager, new UnsubscribeCallback(this, item));
    }
}
