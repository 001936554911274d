package cn.ralvitor.ecalendar.settings;

import android.os.Message;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Posts a third-party account binding. It reports 700 with the nickname on status 1000, and 800
 * with a status in arg1 otherwise.
 */
class BindThirdPartyThread extends Thread {
    private final UserCenterActivity activity;
    private final String type;
    private final String openId;
    private final String accessToken;
    private final String tokenSecret;

    BindThirdPartyThread(UserCenterActivity activity, String type, String openId, String accessToken, String tokenSecret) {
        this.activity = activity;
        this.type = type;
        this.openId = openId;
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
    }

    @Override
    public void run() {
        try {
            Hashtable<String, String> info = new Hashtable<>();
            info.put("app_key", "YOUR_APP_KEY");
            info.put("channel", "" + DeviceInfo.getChannel(activity));
            info.put("acctk", activity.accountPrefs.getAccessToken());
            info.put("uid", activity.accountPrefs.getUid());
            info.put("up", "ANDROID");
            info.put("type", type);
            info.put("open_id", openId);
            info.put("access_token", accessToken);
            info.put("token_secret", tokenSecret);
            info.put("device", activity.accountPrefs.getDeviceId());

            NetworkUtils network = NetworkUtils.getInstance();
            String response = network.post(ApiUrls.oauthBindUrl, info);

            JSONObject json = new JSONObject(response);
            int status = json.optInt("status", 0);
            if (status == 1000) {
                // bindAccount runs on this worker thread before the success message is queued.
                activity.bindAccount();
                JSONObject data = json.optJSONObject("data");
                Message message = Message.obtain();
                message.what = 700;
                // A missing nickName becomes "", which the handler shows as the bound name.
                message.obj = data.optString("nickName", "");
                activity.uiHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 800;
                // arg1 carries the server status, or 0 if absent. The handler treats 1015 as
                // already bound.
                message.arg1 = json.optInt("status", 0);
                activity.uiHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a response that will not parse, reports 800 with arg1 1,
            // which the handler shows as the generic failure.
            Message message = Message.obtain();
            message.what = 800;
            message.arg1 = 1;
            activity.uiHandler.sendMessage(message);
        }
    }
}
