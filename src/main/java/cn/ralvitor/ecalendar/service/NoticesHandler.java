package cn.ralvitor.ecalendar.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class NoticesHandler extends Handler {
  NoticesHandler(NoticesReceiver receiver) {
    this.receiver = receiver;
  }

  final NoticesReceiver receiver;

  @Override
  public void handleMessage(Message message) {
    // Codes other than 0 to 5 and 10 are ignored.
    switch (message.what) {
      case 5:
        // message.obj must be non-null, or toString() throws.
        this.receiver.sendSharedNotices(message.obj.toString(), this.receiver.appContext);
        break;
      case 1:
        this.receiver.reloadAsync();
        // Code 1 follows the reload request with codes 2 and 3.
        this.receiver.noticeHandler.sendEmptyMessage(2);
        this.receiver.noticeHandler.sendEmptyMessage(3);
        break;
      case 2:
        // Code 2 does its loading on a new thread, not the handler's thread.
        new NotificationLaunchThread(this, message).start();
        break;
      case 3:
        Intent weeklyIntent = new Intent(this.receiver.appContext, NotificationServiceWeekly.class);
        try {
          // A start failure is printed and the handler goes on.
          this.receiver.appContext.startService(weeklyIntent);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 10:
        Intent publicNotices = new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE");
        this.receiver.appContext.sendBroadcast(publicNotices);
        break;
      case 0:
        Intent intent = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_DBCHANGED");
        // DB-change broadcast always sets isNeedDelAllOther to true.
        intent.putExtra("isNeedDelAllOther", true);
        this.receiver.appContext.sendBroadcast(intent);
        break;
      case 4:
        this.receiver.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED"));
        // Code 4 queues code 2 after the broadcast.
        this.receiver.noticeHandler.sendEmptyMessage(2);
    }
  }
}
