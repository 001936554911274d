package cn.ralvitor.ecalendar.tools.notice;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

import java.util.Calendar;

/**
 * Loads one ad in the background and posts the first item to the handler as message 1000; nothing
 * is posted when no ad comes back.
 */
class DetailDataLoader implements Runnable {
    final int mode;
    final NoticeDetailActivity activity;

    DetailDataLoader(NoticeDetailActivity activity, int m) {
        this.activity = activity;
        mode = m;
    }

    @Override
    public void run() {
        String jsonCommon = "";
        if (mode == 1) {
            // A year of -1 means no date was passed in, so the event's lunar fields are used.
            if (activity.year == -1) {
                activity.year = activity.detail.lunarYear;
                activity.month = activity.detail.lunarMonth;
                activity.dateOfMonth = activity.detail.lunarDay;

                // When isNormal is 0 those fields are converted with nongliToGongli, and the
                // result's first three elements become year, month and day.
                if (activity.detail.isNormal == 0) {
                    CnNongLiManager manager = new CnNongLiManager();
                    long[] tempDate = manager.nongliToGongli(activity.year, activity.month, activity.dateOfMonth, false);
                    activity.year = (int) tempDate[0];
                    activity.month = (int) tempDate[1];
                    activity.dateOfMonth = (int) tempDate[2];
                }
            }

            int hour = activity.detail.startHour;
            int minute = activity.detail.startMinute;
            Calendar cal = Calendar.getInstance();
            // activity.month is 1-based; Calendar expects 0-based months.
            cal.set(activity.year, activity.month - 1, activity.dateOfMonth, hour, minute);
            jsonCommon = activity.peacockManager.getCommonADJSONDataNet(activity.activity, 5, "", cal.getTimeInMillis() + "");
        } else if (mode == 2) {
            // Mode 2 queries by sub-category only, with no time; any other mode leaves jsonCommon
            // empty and loads nothing.
            jsonCommon = activity.peacockManager.getUgcADFromNet(activity.activity, 5, "", activity.detail.subCatId);
        }

        AdList adList = null;

        if (!TextUtils.isEmpty(jsonCommon)) {
            adList = AdList.fromJson(jsonCommon, activity.reminderHelper);
        }


        if (adList != null && adList.items.size() > 0) {
            AdDexBean adBean = adList.items.get(0);
            activity.handler.obtainMessage(1000, adBean).sendToTarget();
        }
    }
}
