package cn.ralvitor.ecalendar.sync;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Sends the new password to the set-password endpoint and reports through handler codes 100, 1000
 * and 1001.
 */
class SetPwdThread extends Thread {
  final String password;
  final SetPwdActivity activity;

  SetPwdThread(final SetPwdActivity activity, final String password) {
    this.activity = activity;
    this.password = password;
  }

  @Override
  public void run() {
    try {
      activity.handler.sendEmptyMessage(100);
      Hashtable<String, String> header = new Hashtable<String, String>();
      header.put("app_key", "YOUR_APP_KEY");
      // The stored sync password is sent as the access token and the sync account as the uid.
      header.put("acctk",
          activity.settingsStore.getSynPassword());
      header.put("uid", activity.settingsStore.getSynAccount());
      header.put("up", "ANDROID");
      header.put("device",
          activity.settingsStore.getSynDeviceUuid());
      header.put("password", password);
      NetworkUtils.addCommonParams(ApplicationManager.appContext, header);
      String result = NetworkUtils.getInstance().request(ApiUrls.passwordSetUrl, header);
      AppUtils.logDebug("result--->" + result);
      // An empty response reports 1. A status other than "1000", or any exception including
      // unparseable JSON, reports 0.
      if (!TextUtils.isEmpty(result)) {
        JSONObject jsonObj = new JSONObject(result);
        if (jsonObj.optString("status").equals("1000")) {
          activity.handler.sendEmptyMessage(1000);
        } else {
          activity.handler.obtainMessage(1001, 0).sendToTarget();
        }
      } else {
        activity.handler.obtainMessage(1001, 1).sendToTarget();
      }
    } catch (Exception e) {
      e.printStackTrace();
      activity.handler.obtainMessage(1001, 0).sendToTarget();
    }
  }
}
