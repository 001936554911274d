package cn.ralvitor.ecalendar;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.psea.sdk.PeacockManager;

/**
 * Reads cached ad JSON on this thread. An ad that can be shown reaches the controller's handler as
 * message 1000, either directly or through AdLoadCallback.
 */
class AdLoadThread extends Thread {

    final PeacockManager peacockManager;
    final MonthPagerController calendarView;

    AdLoadThread(MonthPagerController view, PeacockManager pManager) {
        calendarView = view;
        peacockManager = pManager;
    }

    @Override
    public void run() {
        super.run();
        String cacheJson = peacockManager.getCommonADJSONData(calendarView.activity,
                36, "");

        // An empty cache yields no ad. Only the first parsed item is considered.
        if (!TextUtils.isEmpty(cacheJson)) {
            AdList adList = AdList.fromJson(cacheJson, ECalendarPrefs.getInstance(calendarView.activity));
            if (adList.items != null && adList.items.size() > 0) {
                AdDexBean curAd = adList.items.get(0);
                if (curAd != null && calendarView.shouldShowAd(curAd)) {
                    // A "dsp" item is fetched through AdManager and posted from the callback. Any
                    // other item is posted at once, but only if it has an icon URL.
                    if (TextUtils.equals(curAd.key, "dsp")) {
                        AdManager.getInstance(calendarView.activity).requestAdWithOrder(curAd.lifeAd,
                                new AdLoadCallback(this, curAd), curAd.sdkType, "", 4);
                    } else if (!TextUtils.isEmpty(curAd.iconUrl)) {
                        calendarView.handler.obtainMessage(1000, curAd).sendToTarget();
                    }
                }
            }
        }
    }
}
