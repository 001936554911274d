package cn.ralvitor.ecalendar.sync;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;

class SyncReloginThread extends Thread {
  final SynService service;

  SyncReloginThread(final SynService service) {
    this.service = service;
  }

  @Override
  public void run() {
    super.run();
    int value = AccountUtils.getAccountType(service.getApplicationContext());
    AppUtils.logInfo("relogin" + value);
    // 1000 shows the upload dialog (51). 1005 or -1 ends the sync and asks for relogin (52). Other
    // values send nothing.
    if (value == 1000) {// relogin_success
      service.syncHandler.sendEmptyMessage(51);
    } else if (value == 1005 || value == -1) {// password_incorrect
      service.syncHandler.sendEmptyMessage(52);
    }
  }
}
