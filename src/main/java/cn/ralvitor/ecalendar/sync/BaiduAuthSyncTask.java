package cn.ralvitor.ecalendar.sync;

import java.util.HashMap;

/**
 * Hands the stored Baidu token and uid to the activity's third-party login when posted.
 */
class BaiduAuthSyncTask implements Runnable {
  final HashMap params;
  final RenLoginTokenThread dispatcher;

  BaiduAuthSyncTask(final RenLoginTokenThread dispatcher, final HashMap params) {
    this.dispatcher = dispatcher;
    this.params = params;
  }

  @Override
  public void run() {
    // Login type 4 gets the token first and the uid second.
    dispatcher.activity.startThirdPartyLogin(4,
        (String) this.params.get("Baidu_access_token"),
        (String) this.params.get("Baidu_uid"),
        dispatcher.activity);
  }
}
