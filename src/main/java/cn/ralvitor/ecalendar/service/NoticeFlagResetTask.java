package cn.ralvitor.ecalendar.service;

class NoticeFlagResetTask implements Runnable {
  NoticeFlagResetTask(NoticeRefreshTask task) {
    this.task = task;
  }

  final NoticeRefreshTask task;

  @Override
  public void run() {
    // Runs 15 s after NoticeRefreshTask and lets the next refresh start.
    this.task.receiver.nextNoticeRunning = false;
  }
}
