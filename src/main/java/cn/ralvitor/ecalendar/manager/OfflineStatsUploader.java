package cn.ralvitor.ecalendar.manager;

import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import suishen.mobi.market.download.DownloadTracker;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Background thread that posts offline stats and stores the server reply in the cache under
 * "OfflineStatsUGC".
 */
class OfflineStatsUploader extends Thread {

    final DataSyncManager owner;

    OfflineStatsUploader(DataSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CacheManager cacheManager = CacheManager.getInstance(owner.context);
        owner.uploadStatus();
        NetworkUtils util = NetworkUtils.getInstance();
        // starts with the cached response; replaced by the new one if the upload succeeds
        String res = "";
        Cursor cursor = cacheManager.query("OfflineStatsUGC");
        if (cursor != null) {
            // Column 2 of the cached row is the last reply. If the upload fails, this value is
            // what gets saved back.
            if (cursor.moveToFirst()) res = cursor.getString(2);
            cursor.close();
        }
        // Taken before the payload is built, and handed to markUploaded only on success.
        long prepareTime = System.currentTimeMillis();
        boolean posted = false;
        try {
            String uid = SyncSettings.getInstance(owner.context).getSynAccount();
            Hashtable<String, String> map = new Hashtable<>();
            map.put("rtp", "OfflineStats");
            // An empty account is sent as "-1".
            map.put("uid", uid.equals("") ? "-1" : uid);
            // If this is not valid JSON, the exception skips the post and the cached reply is
            // kept.
            JSONObject obj = new JSONObject(AppSettings.getInstance(owner.context).getLastPicture());
            map.put("dev", "android_phone");
            map.put("devid", AppSettings.getInstance(owner.context).getDeviceId2());
            map.put("didtp", "imei");
            map.put("epid", "YOUR_EPID");
            map.put("pkg", owner.context.getPackageName());
            map.put("vercode", obj.has("vercode") ? obj.getString("vercode") : "1");
            map.put("track", obj.has("track") ? obj.getString("track") : "");
            map.put("data", owner.buildEncryptedStats(owner.context));
            map.put("app_key", "YOUR_APP_KEY");
            NetworkUtils.addCommonParams(ApplicationManager.appContext, map);
            res = util.post("http://marketing.vendor.example/api/client", map);
            posted = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This runs whether or not the post succeeded, so the cache entry is always rewritten.
            // A null reply is stored as "".
            try {
                cacheManager.save("OfflineStatsUGC", res == null ? "" : res, System.currentTimeMillis());
                // Only a reply containing status 1000 counts as an accepted upload.
                if(posted && !TextUtils.isEmpty(res) && res.contains("<status>1000</status>")) {
                    DownloadTracker.getInstance(owner.context).markUploaded(prepareTime);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
