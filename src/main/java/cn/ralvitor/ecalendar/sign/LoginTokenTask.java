package cn.ralvitor.ecalendar.sign;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Posts the given parameters unchanged to the logintoken endpoint. No signing is done here.
 */
class LoginTokenTask implements Runnable {
    final Hashtable params;
    final SignManager.SignCallback callback;
    final SignManager manager;

    LoginTokenTask(SignManager manager, Hashtable params, SignManager.SignCallback callback) {
        this.manager = manager;
        this.params = params;
        this.callback = callback;
    }

    public void run() {
        try {
            SignManager.ErrorResult result2 = manager.new ErrorResult();
            String urlString = ApiUrls.accountBaseUrl + "/auth/logintoken";
            String result = NetworkUtils.getInstance().doPost(urlString, this.params);
            JSONObject obj = new JSONObject(result);
            result2.message = obj.optString("desc");
            result2.code = obj.optInt("status");
            JSONObject data = obj.optJSONObject("data");
            // The token is stored for the current uid whenever data is present, even if the status
            // is not 1000.
            if (data != null) {
                result2.detail.loginToken = data.optString("loginToken");
                manager.settings.setLoginToken(manager.account.getUid(), result2.detail.loginToken);
            }
            if (this.callback != null) {
                // Only status 1000 is success. Other statuses report an empty string, and
                // exceptions report e.toString().
                if (result2.code == 1000) {
                    this.callback.onSuccess(result2);
                } else {
                    this.callback.onError("");
                }
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onError(e.toString());
            }
            e.printStackTrace();
        }
    }
}
