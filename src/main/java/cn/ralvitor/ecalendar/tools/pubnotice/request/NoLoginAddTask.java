package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.content.Intent;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.BirthdayInfo;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;

import java.util.Hashtable;

/**
 * Adds a notice for a user who is not signed in: it is stored locally first, then registered with
 * the server under the device id.
 */
class NoLoginAddTask implements Runnable {
    final PubNoticeCache owner;
    final PubNotice notice;
    final PubNoticeCache.SimpleCallback callback;
    final Activity activity;

    NoLoginAddTask(PubNoticeCache holder, PubNotice noticeData, PubNoticeCache.SimpleCallback cb, Activity act) {
        owner = holder;
        notice = noticeData;
        callback = cb;
        activity = act;
    }

    @Override
    public void run() {
        // local add
        if (notice.timeSetting != null && notice.timeSetting.remindTimesArray != null && notice.timeSetting.remindTimesArray.length() != 0) {
            // A notice without reminder times goes to the else branch, so nothing is saved or sent
            // for it. This save uses the current time and empty text, while SubscribeTask uses
            // values from the server reply.
            CalendarDbManager.getInstance(activity).savePublicNotice(notice, System.currentTimeMillis(), "", 21, 0);

            if (callback != null) {
                // Success is reported before the server call; that call's result is only logged
                // and never changes the outcome.
                callback.onResult(true);
            }

            EventBus.getDefault().post(new BirthdayInfo());
            Intent updateIntent = new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE");
            activity.sendBroadcast(updateIntent);
            activity.runOnUiThread(new NoLoginAddNotifier(this));

            //to server
            Hashtable<String, String> params = new Hashtable<>();
            owner.addSignedParams(params);
            String url = String.format(ApiUrls.deviceReminderAddUrl, owner.account.getDeviceId(), "" + notice.id);
            String result = NetworkUtils.getInstance().doPost(url, params);
            AppUtils.log("PUBLIC_NOTICE_NOLOGIN_ADD result:" + result);
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }

    }
}
