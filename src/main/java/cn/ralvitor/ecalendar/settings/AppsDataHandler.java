package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * On message 0, the games page loads from jsonData, a recommend reload is scheduled, and the
 * loading view is hidden (8 is GONE).
 */
class AppsDataHandler extends Handler {

    final AppsAndGameActivity activity;

    AppsDataHandler(AppsAndGameActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                activity.gamesPage.loadFeaturedData(activity.jsonData);
                if (activity.recommendPage != null) {
                    // The 200 ms delayed reload only acts if the recommend page was already
                    // loaded.
                    activity.handler.postDelayed(new DelayedRefreshRunnable(this), 200L);
                }
                activity.loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
