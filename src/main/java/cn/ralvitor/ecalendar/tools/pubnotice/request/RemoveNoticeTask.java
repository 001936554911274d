package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.content.Intent;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.common.CalendarUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.model.BirthdayInfo;

/**
 * Removes a notice locally only; no server call is made here, and the callback always reports
 * success.
 */
class RemoveNoticeTask implements Runnable {
    final PubNoticeCache owner;
    final Activity activity;
    final long noticeId;
    final PubNoticeCache.SimpleCallback callback;

    RemoveNoticeTask(PubNoticeCache holder, Activity act, long id, PubNoticeCache.SimpleCallback cb) {
        owner = holder;
        activity = act;
        noticeId = id;
        callback = cb;
    }

    @Override
    public void run() {
        CalendarUtils.cancelNoticeReminder(activity, noticeId);
        CalendarDbManager.getInstance(activity).deletePublicNotice(noticeId);
        if (callback != null) {
            callback.onResult(true);
        }

        EventBus.getDefault().post(new BirthdayInfo());
        // Same broadcast action as the add and subscribe tasks, so listeners refresh after any
        // change.
        Intent updateIntent = new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE");
        activity.sendBroadcast(updateIntent);
        activity.runOnUiThread(new RemoveNoticeNotifier(this));
    }
}
