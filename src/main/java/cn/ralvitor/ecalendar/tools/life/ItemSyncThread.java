package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

/**
 * Background thread that sends one signed request to ApiUrls.itemDislikeUrl for host.item. It
 * sends nothing back to the host.
 */
class ItemSyncThread extends Thread {
  private final BigAdStyle3Item host;

  ItemSyncThread(BigAdStyle3Item host) {
    this.host = host;
  }

  @Override
  public void run() {
    try {
      SyncSettings settings = SyncSettings.getInstance(host.activity);
      String bkVersion =
          host.activity.getPackageManager()
              .getPackageInfo(host.activity.getPackageName(), 0)
              .versionCode
              + "";
      Hashtable<String, String> params = new Hashtable<>();
      params.put("app_key", "YOUR_APP_KEY");
      params.put("app_ts", System.currentTimeMillis() + "");
      params.put("uid", settings.getSynAccount());
      params.put("acctk", settings.getSynPassword());
      params.put("up", "android");
      params.put("auth_token", AppUtils.getAuthToken());
      params.put("device", settings.getSynDeviceUuid());
      params.put("item_id", host.item.itemId + "");
      params.put("local_svc_version", bkVersion);
      NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
      // The signature covers every entry added so far, including the common params. Put any new
      // param above this line, or it goes unsigned; app_sign itself is added after signing.
      String sign = AppUtils.signParams(params);
      params.put("app_sign", sign);

      NetworkUtils.getInstance().request(ApiUrls.itemDislikeUrl, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
