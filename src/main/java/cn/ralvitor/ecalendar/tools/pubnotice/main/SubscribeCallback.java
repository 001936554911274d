package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

/**
 * On success, marks the item subscribed in place and posts a toast and a rebuild to the UI thread.
 * On failure, only a toast is posted.
 */
class SubscribeCallback implements PubNoticeCache.SimpleCallback {
    final PubNotice item;
    final SubscribeClickListener listener;

    SubscribeCallback(SubscribeClickListener subscribeClickListener, PubNotice item) {
        this.listener = subscribeClickListener;
        this.item = item;
    }

    @Override
    public void onResult(boolean result) {
        // State and count change before the UI task is posted, so refresh() draws the new values.
        if (result) {
            this.item.state = 1;
            this.item.ptcpCount++;
            this.listener.listView.activity.runOnUiThread(new SubscribeSuccessTask(this));
            return;
        }
        this.listener.listView.activity.runOnUiThread(new SubscribeFailureTask(this));
    }
}
