package cn.ralvitor.ecalendar.sync;

import cn.ralvitor.ecalendar.manager.AppUtils;

class StartSyncRunnable implements Runnable {
  final SynService service;

  StartSyncRunnable(final SynService service) {
    this.service = service;
  }

  @Override
  public void run() {
    AppUtils.logInfo("开始同步---hahahh--onStart");
    // Passes false, unlike the client-initiated start in SynServiceHandler, which passes true.
    service.startSyncTask(false);
  }
}
