package cn.ralvitor.ecalendar.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

class NoticeBroadcastTask implements Runnable {
  final Context context;
  final Intent intent;
  final NoticesReceiver receiver;
  final BroadcastReceiver.PendingResult result;
  final PowerManager.WakeLock wakeLock;

  NoticeBroadcastTask(NoticesReceiver receiver, Context context, Intent intent, BroadcastReceiver.PendingResult result, PowerManager.WakeLock wakeLock) {
    this.receiver = receiver;
    this.context = context;
    this.intent = intent;
    this.result = result;
    this.wakeLock = wakeLock;
  }

  /**
   * Order matters: handle the intent, finish the pending broadcast, then release the wake lock, so
   * the device stays awake until the work is done. result may be null; wakeLock must be non-null
   * and held.
   */
  @Override
  @TargetApi(11)
  public void run() {
    this.receiver.handleAlarmIntent(this.context, this.intent);
    if (this.result != null) {
      this.result.finish();
    }
    this.wakeLock.release();
  }
}
