package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.BirthdayInfo;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.model.RemindSetting;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Subscribes the signed-in user to a notice on the server, then stores it locally with the start
 * time and text from the reply.
 */
class SubscribeTask implements Runnable {
    final PubNoticeCache owner;
    final PubNotice notice;
    final PubNoticeCache.SimpleCallback callback;
    final Activity activity;

    SubscribeTask(PubNoticeCache holder, PubNotice noticeData, PubNoticeCache.SimpleCallback cb, Activity act) {
        owner = holder;
        notice = noticeData;
        callback = cb;
        activity = act;
    }

    @Override
    public void run() {
        Hashtable<String, String> params = new Hashtable<>();
        owner.addSignedParams(params);
        String url = String.format(ApiUrls.reminderAddUrl, owner.account.getUid(), "" + notice.id);
        String result = NetworkUtils.getInstance().doPost(url, params);

        AppUtils.trace("订阅->" + result);

        boolean doSuccess = false;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject root = new JSONObject(result);
                if (root.optInt("status") == 1000) {
                    JSONObject data = root.optJSONObject("data");
                    if (data != null) {
                        // Missing fields default to 0 and an empty string.
                        long startTime = data.optLong("action_start_time");
                        String actText = data.optString("act_text", "");
                        if (callback != null) {
                            callback.onResult(true);
                        }

                        EventBus.getDefault().post(new BirthdayInfo());
                        // Once this is set, a later exception in the save or broadcast no longer
                        // produces a failure callback.
                        doSuccess = true;

                        //update time setting
                        try {
                            // A missing or malformed "time_setting" keeps the notice's existing
                            // timeSetting; the inner catch stops this from skipping the save
                            // below.
                            String timeSettingText = data.optString("time_setting");
                            if (!TextUtils.isEmpty(timeSettingText)) {
                                RemindSetting timeSetting = new RemindSetting();
                                timeSetting.parseJson(new JSONObject(timeSettingText));
                                notice.timeSetting = timeSetting;
                            }
                        } catch (Exception e) {}

                        // Saved after timeSetting is replaced, so the stored notice carries the
                        // server's settings.
                        CalendarDbManager.getInstance(activity).savePublicNotice(notice, startTime, actText, 21, 1);
                        Intent updateIntent = new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE");
                        activity.sendBroadcast(updateIntent);
                        activity.runOnUiThread(new SubscribeNotifier(this));
                    }

                }
            }
        } catch (Exception e) {
        } finally {
            // Covers an empty reply, a status other than 1000, a missing "data" and exceptions
            // thrown before doSuccess is set.
            if (!doSuccess) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }
}
