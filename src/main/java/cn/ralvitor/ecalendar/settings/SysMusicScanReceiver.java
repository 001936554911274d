package cn.ralvitor.ecalendar.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ralvitor.ecalendar2.R;

class SysMusicScanReceiver extends BroadcastReceiver{
    final NewChooseRingActivity activity;
    SysMusicScanReceiver(NewChooseRingActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The chosen ring settings are cleared before the lists are rebuilt.
        activity.remindSettings.setLastAddress("");
        activity.remindSettings.setLastCity("");
        activity.alarmSettings.setTempAlarmRingTitle("");
        activity.alarmSettings.setTempAlarmRingPath("");
        // The dialog is shown here and dismissed when message 0 arrives. The scan itself runs on a
        // separate thread.
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.getSysMusic));
        activity.progressDialog.show();
        new Thread(new SysMusicScanRunnable(this)).start();
    }
}
