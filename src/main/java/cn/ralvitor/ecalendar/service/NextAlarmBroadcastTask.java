package cn.ralvitor.ecalendar.service;

import android.content.Intent;

class NextAlarmBroadcastTask implements Runnable {
  final NoticesReceiver receiver;

  NextAlarmBroadcastTask(NoticesReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    // Only broadcasts the action; receivers do the reading.
    this.receiver.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_READNEXTALARM"));
  }
}
