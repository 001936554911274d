package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeList;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's reminders in the background and reports one result through the
 * callback, which may be null.
 */
class UserReminderListTask implements Runnable {
    final PubNoticeCache owner;
    final PubNoticeCache.NoticeSummaryCallback callback;

    UserReminderListTask(PubNoticeCache holder, PubNoticeCache.NoticeSummaryCallback cb) {
        owner = holder;
        callback = cb;
    }

    @Override
    public void run() {
        boolean success = false;

        NoticeList data = new NoticeList();
        Hashtable<String, String> params = new Hashtable<>();
        owner.addSignedParams(params);
        String url = String.format(ApiUrls.userRemindersUrl, owner.account.getUid());
        String result = NetworkUtils.getInstance().doGet(url, params);

        try {
            // An empty reply, a status other than 1000, a missing "data" object or any parse
            // exception ends in onResult(false, null) from the finally block.
            if (!TextUtils.isEmpty(result)) {
                JSONObject root = new JSONObject(result);
                if (root.optInt("status") == 1000) {
                    JSONObject jsonData = root.optJSONObject("data");
                    if (jsonData != null) {
                        // A missing or empty list leaves that list in data empty; the call still
                        // succeeds as long as "data" exists.
                        JSONArray doingNotices = jsonData.optJSONArray("doing_reminders");
                        if (doingNotices != null) {
                            if (doingNotices.length() > 0) {
                                for (int i = 0; i < doingNotices.length(); i++) {
                                    PubNotice notice = new PubNotice();
                                    notice.parseJson(doingNotices.optJSONObject(i));
                                    data.subscribed.add(notice);
                                }
                            }
                        }

                        JSONArray doneNotices = jsonData.optJSONArray("done_reminders");
                        if (doneNotices != null) {
                            if (doneNotices.length() > 0) {
                                for (int i = 0; i < doneNotices.length(); i++) {
                                    PubNotice notice = new PubNotice();
                                    notice.parseJson(doneNotices.optJSONObject(i));
                                    data.custom.add(notice);
                                }
                            }
                        }
                        // Set before the callback, so an exception thrown from the callback does
                        // not lead to a second, failing result.
                        success = true;
                        if (callback != null) {
                            callback.onResult(true, data);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (!success && callback != null) {
                callback.onResult(false, null);
            }
        }
    }
}
