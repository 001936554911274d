package cn.ralvitor.ecalendar.tools.share.platform;

import android.content.pm.PackageManager;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sign.ShareDelayStore;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

class ShareReportTask implements Runnable {

    final ShareProcessorTemplate processor;
    final String channel;

    ShareReportTask(ShareProcessorTemplate processor, String channel) {
        this.processor = processor;
        this.channel = channel;
    }

    @Override
    public void run() {
        String postId = "";
        // Writes the empty string back onto the processor, so later readers of contentUrl see ""
        // instead of null.
        if (processor.contentUrl == null) {
            processor.contentUrl = "";
        }
        int index = processor.contentUrl.lastIndexOf("/");
        if (processor.contentUrl.length() >= index + 1)
            postId = processor.contentUrl.substring(index + 1);

        // Without an activity nothing is sent or stored.
        if (processor.params.activity != null) {
            String originCode = AppSettings.getInstance(processor.params.activity).getDeviceId2()
                    + AppSettings.getInstance(processor.params.activity).getMacAddress2()
                    + AppSettings.getInstance(processor.params.activity).getSubscriberId2();
            String devid = AppUtils.md5(originCode.getBytes());

            try {
                PackageManager pm = processor.params.activity.getPackageManager();
                String versionCode = String.valueOf(pm.getPackageInfo(processor.params.activity.getPackageName(), 0).versionCode);
                pm.getApplicationInfo(processor.params.activity.getPackageName(), PackageManager.GET_META_DATA);
                // Hashtable rejects null values, so a null account or device field throws here and
                // the report is dropped by the catch below.
                Hashtable<String, String> h = new Hashtable<String, String>();
                h.put("app_key", "YOUR_APP_KEY");
                h.put("app_ts", String.valueOf(System.currentTimeMillis()));
                h.put("devid", devid);
                String accountName = SyncSettings.getInstance(processor.params.activity).getSynAccount();
                h.put("uid", accountName);
                h.put("platform", "android");
                h.put("post_id", postId);

                JSONObject json = new JSONObject();
                json.put("acctk", SyncSettings.getInstance(processor.params.activity).getSynPassword());
                json.put("up", "ANDROID");
                json.put("device", SyncSettings.getInstance(processor.params.activity).getSynDeviceUuid());
                h.put("auth_token", Base64Util.encode(json.toString().getBytes()));

                h.put("channel", this.channel);
                h.put("local_svc_version", versionCode);
                h.put("locale", Locale.getDefault().getLanguage());

                NetworkUtils.addCommonParams(ApplicationManager.appContext, h);
                // The signature covers everything put so far, including the common params; a key
                // added after this line would be sent unsigned.
                h.put("app_sign", AppUtils.generateSign(h));

                String url = ApiUrls.statsShareUrl;
                String r = NetworkUtils.getApiClient().request(url, h);
                JSONObject joS = new JSONObject(r);
                // Only status 1000 counts as success; on success the full signed parameter set is
                // stored as JSON under the account and url with the current time.
                if (joS.optInt("status") == 1000) {
                    AppUtils.logInfo("分享成功：" + channel + "--->result:" + r);

                    ShareDelayStore shareDelayStore = ShareDelayStore.getInstance(
                            processor.params.context);

                    JSONObject params = new JSONObject();
                    for (Enumeration<String> e = h.keys(); e.hasMoreElements(); ) {
                        String key = e.nextElement();
                        params.put(key, h.get(key));
                    }

                    shareDelayStore.insertDelayedShare(accountName, processor.contentUrl, params.toString(), System.currentTimeMillis());
                    shareDelayStore.queryDelayedShares(accountName, System.currentTimeMillis());

                } else {
                    AppUtils.logInfo("分享失败：" + r);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
