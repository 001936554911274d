package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeDetail;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Loads one notice's detail by id and reports it through the callback, which may be null.
 */
class NoticeDetailTask implements Runnable {
    final PubNoticeCache owner;
    final long noticeId;
    final PubNoticeCache.NoticeDetailCallback callback;

    NoticeDetailTask(PubNoticeCache holder, long id, PubNoticeCache.NoticeDetailCallback cb) {
        owner = holder;
        noticeId = id;
        callback = cb;
    }

    @Override
    public void run() {
        boolean success = false;

        Hashtable<String, String> params = new Hashtable<>();
        owner.addSignedParams(params);
        String url = String.format(ApiUrls.reminderUrl, "" + noticeId);
        String result = NetworkUtils.getInstance().doGet(url, params);

        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject root = new JSONObject(result);
                // Only "data" is required here; "detail" is handed to parseJson as found.
                if (root.optInt("status") == 1000) {
                    JSONObject data = root.optJSONObject("data");
                    if (data != null) {
                        PubNoticeDetail detailData = new PubNoticeDetail();
                        detailData.parseJson(data.optJSONObject("detail"));
                        if (callback != null) {
                            callback.onResult(true, detailData);
                        }
                        success = true;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Reached on an empty reply, a status other than 1000, a missing "data" or any
            // exception; the caller then gets null.
            if (!success && callback != null) {
                callback.onResult(false, null);
            }
        }
    }
}
