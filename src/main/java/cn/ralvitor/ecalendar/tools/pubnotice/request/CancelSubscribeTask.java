package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.CalendarUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.BirthdayInfo;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Cancels one notice subscription for the current account on the server. On success it removes the
 * local events and the database row for that notice.
 */
class CancelSubscribeTask implements Runnable {
    final PubNoticeCache outer;
    final long noticeId;
    final PubNoticeCache.SimpleCallback callback;
    final Activity activity;

    CancelSubscribeTask(PubNoticeCache pubNoticeCache, long noticeId, PubNoticeCache.SimpleCallback callback, Activity activity) {
        this.outer = pubNoticeCache;
        this.noticeId = noticeId;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean memIsReceive = false;
        Hashtable<String, String> postParams = new Hashtable<String, String>();
        outer.addSignedParams(postParams);
        // The URL template takes the account uid and then the notice id, in that order.
        String result = NetworkUtils.getInstance().doPost(String.format(ApiUrls.reminderCancelUrl, new Object[]{this.outer.account.getUid(), ("" + this.noticeId)}), postParams);
        AppUtils.logDebug("取消订阅->" + result);
        try {
            if (!TextUtils.isEmpty(result)) {
                if (new JSONObject(result).optInt("status") == 1000) {
                    // Success is reported before the local cleanup, so the callback may run while
                    // the row still exists.
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    // post the subscription change event
                    de.greenrobot.event.EventBus.getDefault().post(new BirthdayInfo());
                    memIsReceive = true;
                    CalendarUtils.removeNoticeEvents(activity, this.noticeId);
                    CalendarDbManager.getInstance(this.activity).deletePublicNotice(this.noticeId);
                    // The broadcast is sent after the row is deleted, so receivers that re-read
                    // the notice table see the change.
                    Intent intent = new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE");
                    activity.sendBroadcast(intent);
                    activity.runOnUiThread(new CancelSubscribeNotifier(this));
                }
            }

        } catch (Exception e) {
        } finally {
            // Failure is reported when the status was not 1000 or an exception was thrown before
            // the flag was set.
            if (!memIsReceive && callback != null) {
                callback.onResult(false);
            }
        }
    }
}
