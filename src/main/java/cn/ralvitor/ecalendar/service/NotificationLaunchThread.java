package cn.ralvitor.ecalendar.service;

import android.content.Intent;
import android.os.Message;

class NotificationLaunchThread extends Thread {
  final NoticesHandler handler;
  final Message message;

  NotificationLaunchThread(NoticesHandler handler, Message message) {
    this.handler = handler;
    this.message = message;
  }

  @Override
  public void run() {
    // The thread has no Runnable target, so super.run() does nothing.
    super.run();
    // Notices are loaded before the name fields below are read into the intent.
    this.handler.receiver.loadNotices();
    Intent launchIntent = new Intent(this.handler.receiver.appContext, NotificationService.class);
    launchIntent.putExtra("nongliM", this.handler.receiver.lunarMonthName);
    launchIntent.putExtra("nongliD", this.handler.receiver.lunarDateName);
    launchIntent.putExtra("week", this.handler.receiver.weekDayName);
    launchIntent.putExtra("tixing", this.handler.receiver.dayHintText);
    // Only arg1 == 1 gives true; every other value gives false.
    launchIntent.putExtra("isQianzhi", this.message.arg1 == 1);
    try {
      this.handler.receiver.appContext.startService(launchIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
