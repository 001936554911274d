package cn.ralvitor.ecalendar.sign;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Sends the check-in request. callback may be null, in which case nothing is reported.
 */
class CheckInTask implements Runnable {
    final SignManager.CheckInListener callback;
    final SignManager manager;

    CheckInTask(SignManager manager, SignManager.CheckInListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void run() {
        try {
            if (this.callback != null) {
            }
            // devid is the MD5 of the device id, serial and Android id joined together, so the
            // same device always yields the same value.
            String info = manager.deviceInfo.getDeviceId2() + manager.deviceInfo.getMacAddress2() + manager.deviceInfo.getSubscriberId2();
            String devid = AppUtils.getMD5(info.getBytes());
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("app_key", "YOUR_APP_KEY");
            long app_ts = System.currentTimeMillis();
            params.put("app_ts", String.valueOf(app_ts));
            params.put("devid", devid);
            params.put("uid", manager.account.getUid());
            params.put("platform", "android");
            JSONObject token = new JSONObject();
            token.put("acctk", manager.account.getAccessToken());
            token.put("up", "ANDROID");
            token.put("device", manager.account.getDevice());
            String auth_token = Base64Util.encode(token.toString().getBytes());
            params.put("auth_token", auth_token);
            params.put("channel", manager.channel);
            params.put("local_svc_version", manager.versionCode);
            params.put("locale", Locale.getDefault().getLanguage());
            // Common parameters are added before signing so app_sign covers them. app_sign must
            // stay the last put.
            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
            params.put("app_sign", AppUtils.getAppSign(params));
            String result = NetworkUtils.getInstance().doGet(ApiUrls.checkinUrl, params);
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = new JSONObject(result);
                // A status other than 1000 still delivers the parsed data, with success set to
                // false.
                boolean success = obj.optInt("status") == 1000;
                JSONObject data = obj.optJSONObject("data");
                // Without a data object nothing is reported or saved. The bean may be null if
                // parsing fails.
                if (!(data == null || this.callback == null)) {
                    SignBean bean = SignBean.parseSignBean(data.toString());
                    this.callback.checkIn(success, bean);
                    // The raw data is saved after the callback runs, and isBusy is set only on
                    // this path.
                    manager.saveLocalRecord(SignBean.getTableName(), data.toString());
                    manager.isBusy = true;
                }
            } else if (this.callback != null) {
                this.callback.checkIn(false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.checkIn(false, null);
            }
        }
    }
}
