package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.content.Intent;

import cn.ralvitor.ecalendar.common.CalendarUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeList;

class NoticeFetchListener implements PubNoticeCache.NoticeSummaryCallback {

    final PubNoticeManager manager;
    final Activity activity;

    NoticeFetchListener(PubNoticeManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, NoticeList list) {
        // Local notices are cleared only after a successful, non-empty fetch. Failures and empty
        // replies keep the stored list.
        if (success && list != null && (list.subscribed.size() + list.custom.size() > 0)) {
            //返回成功 清空
            CalendarUtils.clearPublicNotices(activity);
            //保存公众通知列表
            CalendarDbManager manager = CalendarDbManager.getInstance(activity);
            manager.savePublicNoticeList(list);

            Intent it = new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE");
            //通知广播
            activity.sendBroadcast(it);
            // Moves event posting onto the UI thread.
            activity.runOnUiThread(new EventPostRunnable(this));
        }
    }

}
