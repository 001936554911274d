package cn.ralvitor.ecalendar.settings;

import android.content.Intent;

import cn.ralvitor.ecalendar.push.PushScheduler;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;

class LogoutThread extends Thread {
    final UserInfoSettingsActivity activity;

    LogoutThread(UserInfoSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the main thread. Code 15 puts the dialog up before the blocking logout, and code 16
     * closes the screen only after the broadcast and the push refresh.
     */
    @Override
    public void run() {
        activity.handler.sendEmptyMessage(15);
        AccountUtils.logout(activity);
        activity.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA"));
        PushScheduler.getInstance(activity.getApplicationContext()).refreshIfDue();
        activity.handler.sendEmptyMessage(16);
    }
}
