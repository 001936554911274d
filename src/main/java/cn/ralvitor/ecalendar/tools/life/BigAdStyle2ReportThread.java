package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

/**
 * Background thread that sends a dislike report for the item currently bound to the
 * BigAdStyle2Item.
 */
class BigAdStyle2ReportThread extends Thread {
    final BigAdStyle2Item card;

    BigAdStyle2ReportThread(BigAdStyle2Item bigAdStyle2Item) {
        this.card = bigAdStyle2Item;
    }

    @Override
    public void run() {
        try {
            SyncSettings settings = SyncSettings.getInstance(card.activity);
            String ver = "" + card.activity.getPackageManager().getPackageInfo(card.activity.getPackageName(), 0).versionCode;
            Hashtable<String, String> map = new Hashtable<String, String>();
            map.put("app_key", "YOUR_APP_KEY");
            // Timestamp in milliseconds.
            map.put("app_ts", "" + System.currentTimeMillis());
            map.put("uid", settings.getSynAccount());
            map.put("acctk", settings.getSynPassword());
            map.put("up", "android");
            map.put("auth_token", AppUtils.getAuthToken());
            map.put("device", settings.getSynDeviceUuid());
            map.put("item_id", "" + card.item.itemId);
            map.put("local_svc_version", ver);
            // The common params must be in the map before app_sign is computed, so the signature
            // covers them. Keep app_sign as the last entry put.
            NetworkUtils.addCommonParams(ApplicationManager.appContext, map);
            map.put("app_sign", AppUtils.getAppSign(map));
            // The response is ignored. Any exception is only logged, with no retry.
            NetworkUtils.getInstance().request(ApiUrls.itemDislikeUrl, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
