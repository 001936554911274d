package cn.ralvitor.ecalendar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ralvitor.ecalendar.common.AdUpdatePrefs;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.psea.sdk.PeacockManager;

public class AdUpdatePerDayReceiver extends BroadcastReceiver {
    public void onReceive(final Context context, Intent intent) {
        if ("cn.ralvitor.ecalendar_ACTION_UPDATE_AD_PER_DAY".equals(intent.getAction())) {
            final PeacockManager peacockMgr = PeacockManager.getInstance(context, AppConstants.exitPageDir);
            // The update runs on its own thread, and today's date is stored right after it starts,
            // not when it finishes. Date fields are joined with "-" and not zero-padded.
            new Thread(new AdUpdateTask(this, peacockMgr, context)).start();
            int[] currArr = AppUtils.getCurrentDate();
            AdUpdatePrefs.getInstance(context).setAdHasUpdateDate(new StringBuilder(String.valueOf(currArr[0])).append("-").append(currArr[1]).append("-").append(currArr[2]).toString());
            AppUtils.logWithTag("<---end--> 已经update了今天的广告--" + AdUpdatePrefs.getInstance(context).getAdHasStartAlarmManager(), "update_ad_alarmmanager");
        }
    }
}
