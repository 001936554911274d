package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

/**
 * The unsubscribe counterpart of SubscribeCallback. On success it resets state to 0 and lowers the
 * count before the rebuild.
 */
class UnsubscribeCallback implements PubNoticeCache.SimpleCallback {
    final PubNotice item;
    final SubscribeClickListener listener;

    UnsubscribeCallback(SubscribeClickListener subscribeClickListener, PubNotice item) {
        this.listener = subscribeClickListener;
        this.item = item;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            this.item.state = 0;
            PubNotice notice = this.item;
            // When the count drops to 0, the subscriber label is hidden on the next refresh.
            notice.ptcpCount--;
            this.listener.listView.activity.runOnUiThread(new UnsubscribeSuccessTask(this));
            return;
        }
        this.listener.listView.activity.runOnUiThread(new UnsubscribeFailureTask(this));
    }
}
