package cn.ralvitor.ecalendar.tools.pubnotice.request;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

/**
 * Adds a notice keyed by device id instead of account uid. The response is only logged, and no
 * result reaches any caller.
 */
class AddNoticeNoLoginTask implements Runnable {
    final PubNoticeCache outer;
    final String noticeParam;

    AddNoticeNoLoginTask(PubNoticeCache pubNoticeCache, String noticeParam) {
        this.outer = pubNoticeCache;
        this.noticeParam = noticeParam;
    }

    @Override
    public void run() {
        Hashtable<String, String> postParams = new Hashtable<String, String>();
        outer.addSignedParams(postParams);
        // noticeParam is placed in the URL after the device id, not sent as a parameter.
        String content = NetworkUtils.getInstance().doPost(String.format(ApiUrls.deviceReminderAddUrl, new Object[]{outer.account.getDeviceId(), noticeParam}), postParams);
        AppUtils.logInfo("addNoticeNoLogin result->" + content);
    }
}
