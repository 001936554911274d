package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

/**
 * Fetches the v2 stats for UserInfoCenterActivity. With showProgress, 3 sizes the content, 1 shows
 * loading, and 2 hides it.
 */
class SyncThread extends Thread {
    private final UserInfoCenterActivity activity;
    private final boolean showProgress;

    SyncThread(UserInfoCenterActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {
        try {

            if (showProgress) {
                activity.handler.sendEmptyMessage(3);
                activity.handler.sendEmptyMessage(1);
            }
            Hashtable<String, String> info = new Hashtable<>();
            info.put("app_key", "YOUR_APP_KEY");
            info.put("uid", activity.syncTimeStore.getUid());
            info.put("up", "ANDROID");
            info.put("device", activity.syncTimeStore.getDeviceId());
            info.put("acctk", activity.syncTimeStore.getAccessToken());
            NetworkUtils.signParams(ApplicationManager.appContext, info);

            NetworkUtils network = NetworkUtils.getInstance();
            // The raw response is kept so handler case 1000 can cache it.
            activity.pendingTag = network.get(ApiUrls.ugcStatsV2Url, info);
            activity.statsHolder.parseStats(activity.pendingTag);
            // Stats are computed before 1000 is sent so refreshView sees the new values.
            activity.computeStats();
            activity.handler.sendEmptyMessage(1000);
        } catch (Exception e) {
            // Emptied on failure so no response from this attempt remains.
            activity.pendingTag = "";
            e.printStackTrace();
        } finally {
            if (showProgress) {
                // Runs on success and failure alike; the hide is delayed 1000 ms.
                activity.handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }
}
