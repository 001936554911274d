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

    AdLoadRunnable(AlarmRemindActivity alarmremindactivity, PeacockManager peacockmanager) {
        owner = alarmremindactivity;
        manager = peacockmanager;
    }

    @Override
    public void run() {
        ArrayList arraylist = new ArrayList();
        ArrayList arraylist1 = new ArrayList();
        AdList adlist = AdList.fromJson(manager.getCommonADJSONData(ApplicationManager.appContext, 28, "drop_screen", false), owner.configManager);
        if (adlist != null && adlist.items.size() > 0) {
            Calendar calendar = Calendar.getInstance();
            // The cutoff is today at 23:59, with the seconds taken from now.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            for (int i = 0; i < adlist.items.size(); i++) {
                AdDexBean adbean = adlist.items.get(i);
                // skip ads that start after the end of today
                if (adbean.startTime > calendar.getTimeInMillis()) {
                    continue;
                }
                ArrayList<DateTimeRecord> arraylist3 = AppUtils.getDayRecords(adbean.startTime, adbean.stopTime);
                if (arraylist3.size() > 1) {
                    for (int j = 0; j < arraylist3.size(); j++) {
                        AdDexBean adbean1 = new AdDexBean();
                        adbean1.parseJson(adbean.toJson());
                        // toJson writes clickUrl under a key parseJson does not read.
                        adbean1.clickUrl = adbean.clickUrl;
                        adbean1.dexExtra = arraylist3.get(j);
                        // arraylist holds the day timestamps already taken, so the first ad seen
                        // for a day wins. Kept ads are inserted at the front, which reverses their
                        // order before sorting.
                        if (!arraylist.contains(Long.valueOf(adbean1.dexExtra.timeMillis))) {
                            arraylist.add(Long.valueOf(adbean1.dexExtra.timeMillis));
                            arraylist1.add(0, adbean1);
                        }
                    }

                } else {
                    // getDayRecords must return at least one record here; an empty list throws
                    // IndexOutOfBoundsException.
                    adbean.dexExtra = arraylist3.get(0);
                    if (!arraylist.contains(Long.valueOf(adbean.dexExtra.timeMillis))) {
                        arraylist.add(Long.valueOf(adbean.dexExtra.timeMillis));
                        arraylist1.add(0, adbean);
                    }
                }
            }

            // The ad that is sent is whichever one ItemComparator sorts last.
            if (arraylist1.size() > 0) {
                Collections.sort(arraylist1, owner.new NoticeTimeComparator());
                AdDexBean adbean2 = (AdDexBean) arraylist1.get(-1 + arraylist1.size());
                owner.handler.obtainMessage(1004, adbean2).sendToTarget();
            }
        }
    }
}
