package cn.ralvitor.ecalendar.tools.pubnotice;

import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeDialogs;

/**
 * Toggles a notice's subscription from its row. The view's tag holds the row position, and the
 * result comes back through the adapter's handler.
 */
class SubscribeClickListener implements View.OnClickListener {
    final NoticeListAdapter adapter;

    SubscribeClickListener(NoticeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int pos = (int) view.getTag();
        if (pos >= 0 && pos <= adapter.notices.size()) {
            PubNotice notice = (PubNotice) adapter.getItem(pos);
            // State 0 means not subscribed, so this subscribes at once. Unsubscribing first asks
            // for confirmation in a dialog.
            if (notice.state == 0) {
                // The label joins sourceIndex with the 1-based row, e.g. index 2 and position 3
                // give "2.4".
                StatisticsUtils.trackEvent("subscribe", (int) notice.id, 24,
                        0, adapter.sourceIndex + "." + (pos + 1),
                        "" + String.valueOf(adapter.trackArgs), "" + notice.contentModel);
                adapter.noticeRepository.subscribeNotice(notice, adapter.activity, new SubscribeCallback(this, pos));
            } else {
                PubNoticeDialogs.showUnsubscribeConfirm(adapter.activity, notice.id, notice.title,
                        adapter.noticeRepository, new UnsubscribeCallback(this, pos));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
