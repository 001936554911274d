package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.CalendarUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Sends new reminder times for one notice as the request body. On success it rebuilds the local
 * notice state from those same times.
 */
class SetNoticeTimeTask implements Runnable {
    final PubNoticeCache outer;
    final long noticeId;
    final JSONObject timeData;
    final PubNoticeCache.SimpleCallback callback;
    final Activity activity;

    SetNoticeTimeTask(PubNoticeCache cache, long id, JSONObject data, PubNoticeCache.SimpleCallback listener, Activity act) {
        outer = cache;

        noticeId = id;
        timeData = data;
        callback = listener;
        activity = act;
    }

    @Override
    public void run() {
        boolean memIsReceive = false;
        Hashtable<String, String> postParams = new Hashtable();
        outer.addSignedParams(postParams);
        // timeData is sent as its JSON string. The URL takes the uid and then the notice id.
        String systemUrl = NetworkUtils.getInstance().doPostBody(String.format(ApiUrls.reminderSettingUrl, new Object[]{outer.account.getUid(), ("" + noticeId)}), postParams, "" + timeData);
        AppUtils.logDebug("设置时间->" + systemUrl);
        try {
            if (!TextUtils.isEmpty(systemUrl)) {
                if (new JSONObject(systemUrl).optInt("status") == 1000) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    memIsReceive = true;
                    // The existing events are removed before the stored times are updated, so
                    // events from the previous times are cleared first.
                    CalendarUtils.removeNoticeEvents(activity,noticeId);
                    CalendarDbManager.getInstance(activity).updatePublicNoticeTimes(noticeId, timeData);
                    Intent intent = new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE");
                    activity.sendBroadcast(intent);
					activity.runOnUiThread(new SetNoticeTimeNotifier(this));

                }
            }
        } catch (Exception e) {
        } finally {
            // Failure is reported only when the success flag was never set: an empty response, a
            // non-1000 status or an exception before the flag.
            if (!memIsReceive && callback != null) {
                callback.onResult(false);
            }
        }
    }
}
