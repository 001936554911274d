package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Posts a batch subscription body for the current account. The callback receives only a success
 * flag.
 */
class BatchSubscribeTask implements Runnable {
    final PubNoticeCache outer;
    final JSONObject body;
    final PubNoticeCache.SimpleCallback callback;

    BatchSubscribeTask(PubNoticeCache pubNoticeCache, JSONObject jsonObject, PubNoticeCache.SimpleCallback callback) {
        this.outer = pubNoticeCache;
        this.body = jsonObject;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean memIsReceive = false;
        Hashtable<String, String> postParams = new Hashtable<String, String>();
        outer.addSignedParams(postParams);
        // The body is sent as its JSON string. The URL template takes only the uid.
        String content = NetworkUtils.getInstance().doPostBody(String.format(ApiUrls.batchAddUrl, new Object[]{outer.account.getUid()}), postParams, "" + body);
        AppUtils.logDebug("批量订阅result->" + content);
        try {
            if (!TextUtils.isEmpty(content)) {
                if (new JSONObject(content).optInt("status") == 1000) {
                    memIsReceive =true;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // This path covers an empty response, a non-1000 status and a parse error alike.
            if (!memIsReceive && this.callback != null) {
                this.callback.onResult(false);
            }
        }
    }
}
