package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.view.View;

import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeDialogs;

class NoticeSubscribeClickListener implements View.OnClickListener {
    final PublicNoticeFragment.NoticeAdapter adapter;

    NoticeSubscribeClickListener(PublicNoticeFragment.NoticeAdapter noticeAdapter) {
        adapter = noticeAdapter;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the adapter position, which is passed to the dialog callback together with
        // the notice id.
        int pos = (Integer) view.getTag();
        int subCount = adapter.data.subscribed.size();
        // Only notice rows get this listener, so pos never equals subCount (the separator) here.
        PubNotice item = (PubNotice) adapter.getItem(pos);
        // rows after the separator are custom notices, the others are subscriptions
        if (pos > subCount) {
            PubNoticeDialogs.showDeleteConfirm(adapter.fragment.activity, item.id, item.title, adapter.fragment.noticeManager, new CancelSubscribeCallback(this, pos));
        } else {
            PubNoticeDialogs.showUnsubscribeConfirm(adapter.fragment.activity, item.id, item.title, adapter.fragment.noticeManager, new CancelSubscribeCallback(this, pos));
        }
    }
}
