package cn.ralvitor.ecalendar.tools.pubnotice.main;

import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeList;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

class NoticeLoadedListener implements PubNoticeCache.NoticeSummaryCallback {
    final PublicNoticeFragment owner;

    NoticeLoadedListener(PublicNoticeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResult(boolean succeed, NoticeList data) {
        // Local notices are reloaded on every outcome; on success they are appended after the
        // server's subscribed list.
        owner.loadLocalData();
        if (succeed) {
            data.subscribed.addAll(owner.subscribedList);
            owner.handler.obtainMessage(100, data).sendToTarget();
        } else if (owner.subscribedList == null || owner.subscribedList.size() <= 0) {
            owner.handler.sendEmptyMessage(101);
        } else {
            NoticeList local = new NoticeList();
            local.subscribed = owner.subscribedList;
            owner.handler.obtainMessage(100, local).sendToTarget();
        }
        owner.loading = false;
    }
}
