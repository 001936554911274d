package cn.ralvitor.ecalendar.service;

class NoticeRefreshTask implements Runnable {
  final NoticesReceiver receiver;

  NoticeRefreshTask(NoticesReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    // Notices are loaded only when the list is null or empty; otherwise the current list is
    // reused.
    if ((this.receiver.reminders == null) || (this.receiver.reminders.isEmpty())) {
      this.receiver.loadNotices();
    }
    this.receiver.scheduleDueNotices();
    // nextNoticeRunning is cleared 15000 ms (15 s) later, not right away.
    this.receiver.noticeHandler.postDelayed(new NoticeFlagResetTask(this), 15000L);
  }
}
