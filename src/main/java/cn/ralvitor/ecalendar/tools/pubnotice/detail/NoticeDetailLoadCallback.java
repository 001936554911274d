package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeDetail;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

class NoticeDetailLoadCallback implements PubNoticeCache.NoticeDetailCallback {
    final PublicNoticeDetailActivity activity;

    NoticeDetailLoadCallback(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, PubNoticeDetail data) {
        if (success) {
            activity.notice = data;
            activity.loadLocalState();
            activity.handler.sendEmptyMessage(100);
            // The flag is cleared before saving, so the notice is stored once per flagged load.
            if (activity.subscribing) {
                activity.subscribing = false;
                CalendarDbManager.getInstance(activity.activity).savePublicNoticeItem(activity.notice, 1);
                activity.runOnUiThread(new PostDataChangeEventRunnable(this));
            }
        } else {
            activity.handler.sendEmptyMessage(103);
        }
        // Reset after both success and failure so a later detail request can start.
        activity.requestingDetail = false;
    }
}
