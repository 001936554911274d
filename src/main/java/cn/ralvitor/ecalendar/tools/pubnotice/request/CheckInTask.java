package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeDetail;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Sends a check-in for one notice and passes the server's notice detail and status code to the
 * callback.
 */
class CheckInTask implements Runnable {
    final PubNoticeCache outer;
    final int newChallenge;
    final long noticeId;
    final PubNoticeCache.NoticeInfoCallback callback;

    CheckInTask(PubNoticeCache pubNoticeCache, int newChallenge, long noticeId, PubNoticeCache.NoticeInfoCallback callback) {
        this.outer = pubNoticeCache;
        this.newChallenge = newChallenge;
        this.noticeId = noticeId;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean memIsReceive = false;
        // This is the code used when the response is empty or cannot be parsed. Otherwise it is
        // replaced by the server status.
        int errCode = 1007;
        Hashtable<String, String> postParams = new Hashtable<String, String>();
        // newChallenge is sent only when its value is 1. Any other value leaves the parameter out.
        if (newChallenge == 1) {
            postParams.put("newChallenge", "" + newChallenge);
        }
        outer.addSignedParams(postParams);
        String result = NetworkUtils.getInstance().doPost(String.format(ApiUrls.reminderPunchUrl, new Object[]{outer.account.getUid(), ("" + noticeId)}), postParams);
        AppUtils.logDebug("打卡result->" + result);
        NoticeDetail detail = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObj = new JSONObject(result);

                errCode = jsonObj.optInt("status");
                if (errCode == 1000) {
                    JSONObject object = jsonObj.optJSONObject("data");
                    // A status of 1000 with no data object still counts as success, with a null
                    // detail.
                    if (object != null) {
                        detail = new NoticeDetail();
                        detail.parseJson(object);
                    }
                    memIsReceive =true;
                    if (callback != null) {
                        callback.onResult(true, detail, errCode);
                    }
                }

            }
        } catch (Exception e) {
        } finally {
            // On failure the callback gets the last status read, for example the server's own code
            // when it is not 1000.
            if (!memIsReceive && callback != null) {
                callback.onResult(false, null, errCode);
            }
        }
    }
}
