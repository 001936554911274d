package cn.ralvitor.ecalendar.settings;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Loads the user's credit total. It posts 300 only on status 1000; any other outcome sends
 * nothing.
 */
class FetchCreditsThread extends Thread {
    private final UserCenterActivity activity;

    FetchCreditsThread(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Hashtable<String, String> info = new Hashtable<>();
            info.put("ssy_uid", activity.accountPrefs.getUid());
            NetworkUtils.signParams(ApplicationManager.appContext, info);
            // createSign runs after signParams, so the sign covers whatever signParams left in the
            // table.
            info.put("app_sign", AppUtils.createSign(info));

            NetworkUtils network = NetworkUtils.getInstance();
            String response = network.get(ApiUrls.creditSumUrl, info);

            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                int status = json.optInt("status", 0);
                if (status == 1000) {
                    JSONObject data = json.optJSONObject("data");
                    // -1 marks a missing field and keeps the stored total. 300 is still sent, so
                    // the text redraws from the stored value.
                    int points = data.optInt("total_credits", -1);
                    if (points != -1)
                        activity.settingsManager.setUserTotalCredits(points);
                    activity.uiHandler.sendEmptyMessage(300);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
