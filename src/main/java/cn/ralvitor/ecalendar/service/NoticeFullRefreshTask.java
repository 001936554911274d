package cn.ralvitor.ecalendar.service;

import cn.ralvitor.ecalendar.common.ApplicationManager;

class NoticeFullRefreshTask implements Runnable {
  final NoticesReceiver receiver;

  NoticeFullRefreshTask(NoticesReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    // Always reloads, then posts codes 2 and 3 and reschedules the widget refresh alarm.
    this.receiver.loadNotices();
    this.receiver.scheduleDueNotices();
    this.receiver.noticeHandler.sendEmptyMessage(2);
    this.receiver.noticeHandler.sendEmptyMessage(3);

    RefreshAlarmScheduler.getInstance(ApplicationManager.appContext).rescheduleAlarm();
  }
}
