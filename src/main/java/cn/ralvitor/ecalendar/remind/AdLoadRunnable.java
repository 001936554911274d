package cn.ralvitor.ecalendar.remind;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.bean.DateTimeRecord;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Loads the "drop_screen" ads and keeps at most one per day. After sorting, it posts the last one
 * to the handler as message 1004.
 */
class AdLoadRunnable implements Runnable {
    final AlarmRemindActivity owner;
    final PeacockManager manager;

    AdLoadRunnable(AlarmRemindActivity activity, PeacockManager peacockManager) {
        owner = activity;
        manager = peacockManager;
    }

    @Override
    public void run() {
        ArrayList takenDays = new ArrayList();
        ArrayList dayAds = new ArrayList();
        AdList adlist = AdList.fromJson(manager.getCommonADJSONData(ApplicationManager.appContext, 28, "drop_screen", false), owner.configManager);
        if (adlist != null && adlist.items.size() > 0) {
            Calendar calendar = Calendar.getInstance();
            // The cutoff is today at 23:59, with the seconds taken from now.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            for (int i = 0; i < adlist.items.size(); i++) {
                AdDexBean ad = adlist.items.get(i);
                // skip ads that start after the end of today
                if (ad.startTime > calendar.getTimeInMillis()) {
                    continue;
                }
                ArrayList<DateTimeRecord> dayRecords = AppUtils.getDayRecords(ad.startTime, ad.stopTime);
                if (dayRecords.size() > 1) {
                    for (int j = 0; j < dayRecords.size(); j++) {
                        AdDexBean dayAd = new AdDexBean();
                        dayAd.parseJson(ad.toJson());
                        // toJson writes clickUrl under a key parseJson does not read.
                        dayAd.clickUrl = ad.clickUrl;
                        dayAd.dexExtra = dayRecords.get(j);
                        // takenDays holds the day timestamps already taken, so the first ad seen
                        // for a day wins. Kept ads are inserted at the front, which reverses their
                        // order before sorting.
                        if (!takenDays.contains(Long.valueOf(dayAd.dexExtra.timeMillis))) {
                            takenDays.add(Long.valueOf(dayAd.dexExtra.timeMillis));
                            dayAds.add(0, dayAd);
                        }
                    }

                } else {
                    // getDayRecords must return at least one record here; an empty list throws
                    // IndexOutOfBoundsException.
                    ad.dexExtra = dayRecords.get(0);
                    if (!takenDays.contains(Long.valueOf(ad.dexExtra.timeMillis))) {
                        takenDays.add(Long.valueOf(ad.dexExtra.timeMillis));
                        dayAds.add(0, ad);
                    }
                }
            }

            // The ad that is sent is whichever one ItemComparator sorts last.
            if (dayAds.size() > 0) {
                Collections.sort(dayAds, owner.new NoticeTimeComparator());
                AdDexBean lastAd = (AdDexBean) dayAds.get(-1 + dayAds.size());
                owner.handler.obtainMessage(1004, lastAd).sendToTarget();
            }
        }
    }
}
