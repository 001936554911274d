package cn.ralvitor.ecalendar.settings;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.UnreadCount;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

/**
 * Fetches the cloud item counts into bannerData. It posts 100 when the status is 1000 and 200 in
 * every other case, offline included.
 */
class FetchSyncDataThread extends Thread {
    private final UserCenterActivity activity;

    FetchSyncDataThread(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
            activity.uiHandler.sendEmptyMessage(200);
        } else {
            Hashtable<String, String> info = new Hashtable<>();
            // Replaced before the request, so message 100 always reads counts from this response.
            activity.bannerData = new UnreadCount();
            info.put("app_key", "YOUR_APP_KEY");
            info.put("uid", activity.accountPrefs.getUid());
            info.put("acctk", activity.accountPrefs.getAccessToken());
            info.put("up", "ANDROID");
            info.put("device", activity.accountPrefs.getDeviceId());
            // signParams receives the table only after all five parameters are in it. A key added
            // later would not be passed to it.
            NetworkUtils.signParams(ApplicationManager.appContext, info);

            NetworkUtils network = NetworkUtils.getInstance();
            String response = network.get(ApiUrls.ugcStatsUrl, info);
            if (!TextUtils.isEmpty(response)) {
                activity.bannerData.parseJson(response);
                if (activity.bannerData.status == 1000) {
                    activity.uiHandler.sendEmptyMessage(100);
                } else {
                    activity.uiHandler.sendEmptyMessage(200);
                }
            } else {
                activity.uiHandler.sendEmptyMessage(200);
            }
        }
    }
}
