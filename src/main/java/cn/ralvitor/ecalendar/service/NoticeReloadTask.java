package cn.ralvitor.ecalendar.service;

class NoticeReloadTask implements Runnable {
  NoticeReloadTask(NoticesReceiver receiver) {
    this.receiver = receiver;
  }

  final NoticesReceiver receiver;

  @Override
  public void run() {
    // Reloads without the flag reset or follow-up messages the other notice tasks send.
    this.receiver.loadNotices();
    this.receiver.scheduleDueNotices();
  }
}
