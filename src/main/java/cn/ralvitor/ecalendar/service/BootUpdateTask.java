package cn.ralvitor.ecalendar.service;

import android.content.Intent;

import cn.ralvitor.ecalendar.common.AdUpdateAlarm;
import cn.ralvitor.ecalendar.common.AdUpdatePrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.TimerTask;

class BootUpdateTask extends TimerTask {
  BootUpdateTask(BootReceiver receiver) {
    this.receiver = receiver;
  }

  final BootReceiver receiver;

  @Override
  public void run() {
    // With no receiver context the task does nothing.
    if (this.receiver.context != null) {
      // The stored flag is reset before scheduleAdUpdateAlarm runs.
      AdUpdatePrefs.getInstance(this.receiver.context).setAdHasStartAlarmManager("");
      AppUtils.writeLog("开机重启，开启后阳updatead--"+AdUpdatePrefs.getInstance(this.receiver.context).getAdHasStartAlarmManager(), "update_ad_alarmmanager");
      AdUpdateAlarm.scheduleAdUpdateAlarm(this.receiver.context);
      // A failing startService is only printed, so the rest of the task has already run and the
      // timer is not disturbed.
      try{
        this.receiver.context.startService(new Intent(this.receiver.context, MyService.class));
      } catch (Exception e){
        e.printStackTrace();
      }
    }
  }
}
